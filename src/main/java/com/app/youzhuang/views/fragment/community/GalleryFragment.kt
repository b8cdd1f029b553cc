/*
 * Lets the user pick photos from every image FileUtil loads from the device, starting from a list
 * of paths passed in the navigation arguments. The adapter shows the images and holds the
 * selection. The save button sends that selection to the view model for checking. On success, the
 * selection is published through appEvent.refreshImage and the fragment navigates back.
 */
package com.app.youzhuang.views.fragment.community

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.utils.FileUtil
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.GalleryAdapter
import com.app.youzhuang.widgets.AppActionBar
import kotlinx.android.synthetic.main.fragment_gallery.*

@MainBottomBarOption(visible = false)
@ActionBarOptions(
    visibleHome = false,
    back = false,
    save = true,
    visibleCancel = true,
    visible = true,
    title = R.string.text_all_photo
)
@LayoutId(R.layout.fragment_gallery)
class GalleryFragment : AppFragment<CommunityViewModel>() {

    companion object {
        fun show(nav: Navigable, images: ArrayList<String>) {
            // The paths travel as the navigation arguments, and imageList below reads them back
            // under the ArrayList class name key.
            nav.animNavigate(R.id.galleryFragment, images.toBundle())
        }
    }

    private lateinit var galleryAdapter: GalleryAdapter
    // This is read once on first access and then cached. The arguments must carry the list,
    // because a missing entry makes the cast to the non-null type throw.
    private val imageList: ArrayList<String> by lazy {
        arguments?.get(ArrayList::class.java.name) as ArrayList<String>
    }


    override fun initView() {
        super.initView()
        // The later callbacks all read galleryAdapter, and the lateinit field throws if it is read
        // before this assignment.
        galleryAdapter = GalleryAdapter(rvImage)
    }

    override fun loadData() {
        super.loadData()
        galleryAdapter.submitList(FileUtil.loadAllImage(context!!))
    }

    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        // This hands the passed-in paths to the adapter as the starting selection.
        galleryAdapter.addImageSelect(imageList)
    }

    override fun setListener() {
        super.setListener()
        // The action bar belongs to the hosting activity, not to this fragment's layout
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).setOnSaveClickListener {
            viewModel.checkImage.value = galleryAdapter.imageSelect
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.checkImageSuccess.observe(this) {
            // The selection is read from the adapter again here, not taken from the value that was
            // sent for checking.
            appEvent.refreshImage.value = galleryAdapter.imageSelect
            navigateUp()
        }
    }

}
