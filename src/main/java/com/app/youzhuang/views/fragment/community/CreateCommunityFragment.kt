/*
 * Lets the user compose a community post: title, content, attached products, images and topics.
 * Picks from other screens arrive through the appEvent streams and update topicList and the two
 * adapters, which hold the draft between steps. Release fills viewModel.communityForm through
 * ReleaseFormFiller, while Save first asks through savePostDialog and hands the answer to
 * SaveResultHandler. On load, a draft cached in appCache.communityForm can be restored. Either
 * success event refreshes the community collection and leaves the screen.
 */
package com.app.youzhuang.views.fragment.community

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.form.CommunityForm
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.AddProductAdapter
import com.app.youzhuang.views.adapters.SelectImageAdapter
import com.app.youzhuang.views.dialogs.PhotoPickerDialog
import com.app.youzhuang.views.dialogs.ReversePostDialog
import com.app.youzhuang.views.dialogs.SavePostDialog
import kotlinx.android.synthetic.main.fragment_create_community.*

@LayoutId(R.layout.fragment_create_community)
@ActionBarOptions(
    title = R.string.text_post_article,
    back = false,
    visibleHome = false,
    visibleCancel = true,
    visible = true
)
@MainBottomBarOption(
    visible = false
)
class CreateCommunityFragment : AppFragment<CommunityViewModel>() {

    // Both adapters are created in initView and read by setListener and the form fillers, so
    // touching them before initView throws an uninitialized-property error.
    internal lateinit var productAdapter: AddProductAdapter
    internal lateinit var imageAdapter: SelectImageAdapter

    // Built on first use with context!!, so the first show must happen while the fragment is
    // attached or it throws.
    internal val photoPickerDialog: PhotoPickerDialog by lazy {
        PhotoPickerDialog(context!!)
    }
    internal val savePostDialog: SavePostDialog by lazy {
        SavePostDialog(context!!)
    }
    private val reversePostDialog: ReversePostDialog by lazy {
        ReversePostDialog(context!!)
    }

    // Replaced whole by refreshTopic, appended to when a draft is restored, and handed to the form
    // as the post's topics.
    var topicList = arrayListOf<String>()


    override fun initView() {
        super.initView()
        productAdapter = AddProductAdapter(rvProduct)
        productAdapter.submit(arrayListOf())

        imageAdapter = SelectImageAdapter(rvImage)
        imageAdapter.submitList(arrayListOf())
    }

    override fun observeData() {
        super.observeData()

        // The topic screen sends back the full selection, so the old list is dropped rather than
        // merged; a null emission throws at list!!.
        appEvent.refreshTopic.observe(this){list ->
            topicList = list!!
            displayTopic()
        }

        appEvent.refreshProduct.observe(this) {
            rvProduct.show()
            // Compared by equals, so picking the same product twice leaves one entry; the backing
            // list is changed directly, hence the full notify.
            if (!productAdapter.items().data.contains(it!!))
                productAdapter.items().data.add(it)
            productAdapter.notifyDataSetChanged()
        }

        appEvent.refreshImage.observe(this){
            imageAdapter.submitList(it!!)
        }

        viewModel.saveCommunitySuccess.observe(this) {
            appEvent.refreshCommunityCollection.call()
            // The loading indicator is cleared here because the success event marks the end of the
            // request.
            viewModel.loading.postValue(false)
            toast("Post article success")
            navigateUp()
        }

        // Runs the same refresh, clear-loading and navigate-up steps as the release success, with
        // a different message.
        viewModel.checkCommunityReleaseSuccess.observe(this) {
            viewModel.loading.postValue(false)
            appEvent.refreshCommunityCollection.call()
            toast("Save article success")
            navigateUp()
        }
    }

    override fun setListener() {
        super.setListener()
        tvAddProduct.setOnClickListener {
            SearchProductFragment.show(this)
        }
        tvAddTopic.setOnClickListener {
            AddTopicFragment.show(this, topicList)
        }

        btAddPicture.setOnClickListener {
            // A camera shot returns one url that is appended in place; the gallery instead gets a
            // copy of the current images as its starting selection.
            photoPickerDialog.show { isCamera, url ->
                if (isCamera) {
                    imageAdapter.items?.add(url)
                    imageAdapter.notifyDataSetChanged()
                } else {
                    val list = arrayListOf<String>()
                    imageAdapter.items?.let {
                        list.addAll(it)
                    }
                    GalleryFragment.show(this, list)
                }
            }
        }

        btRelease.setOnClickListener {
            viewModel.communityForm.submit(ReleaseFormFiller(this))
        }
        btSave.setOnClickListener {
            savePostDialog.show(SaveResultHandler(this))
        }
        // Set here, after initView has built imageAdapter, so each clear button removes its own
        // image.
        imageAdapter.onClearClickListener = {
            imageAdapter.removeItem(it)
        }
    }

    override fun loadData() {
        super.loadData()
        if (appCache.communityForm != null) {
            // The cache is emptied whatever the answer, so a draft is offered only once.
            reversePostDialog.show { reverse ->
                if (reverse) {
                    displayPost(appCache.communityForm!!)
                }
                appCache.communityForm = null
            }
        }
    }

    private fun displayPost(form: CommunityForm) {
        // Products are cleared before submitting the draft's list, but topics are added on top of
        // any already chosen, so a topic can appear twice.
        productAdapter.clear()
        etTitle.setText(form.title)
        etContent.setText(form.content)
        imageAdapter.submitList(form.images)
        topicList.addAll(form.topics)
        displayTopic()
        productAdapter.submit(form.productList)
        productAdapter.notifyDataSetChanged()
        rvProduct.show()
    }

    private fun displayTopic() {
        // Every call rebuilds all tags from topicList, so repeated calls never stack stale views.
        layoutTag.removeAllViews()
        layoutTag.show()

        topicList.forEach {
            // Each tag gets a fixed box, size_20 wide and size_5 high, applied through the
            // LayoutParams given to addView.
            val height = resources.getDimension(R.dimen.size_5).toInt()
            val width = resources.getDimension(R.dimen.size_20).toInt()

            val child: View =
                LayoutInflater.from(context).inflate(R.layout.item_recent_search, null)
            child.findViewById<TextView>(R.id.tvKeyword).text = "#$it"
            child.findViewById<TextView>(R.id.tvKeyword).setTextColor(ContextCompat.getColor(context!!, R.color.bittersweet))
            child.findViewById<ImageView>(R.id.ivClear).hide()
            layoutTag.addView(
                child, ViewGroup.LayoutParams(
                    width,
                    height
                )
            )
        }
    }

    companion object {
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.createCommunityFragment)
        }
    }
}
