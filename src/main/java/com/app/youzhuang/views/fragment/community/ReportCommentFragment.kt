/*
 * Lets the user report a comment, an article comment, an article or a community post, with a
 * chosen reason, typed text and attached images. onNewArguments reads the target from the bundle,
 * adjusts the title and fills the header through display. setListener wires image picking, reason
 * choice, the character counter and submission. Submission goes to the view-model form matching
 * the first non-null target, and observeData reacts to each form's success event by stopping
 * loading, toasting and navigating up. loadData, observeData and setListener all touch
 * imageAdapter, which is only assigned in initView.
 */
package com.app.youzhuang.views.fragment.community

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import androidx.core.os.bundleOf
import android.support.core.functional.Navigable
import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.models.Article
import com.app.youzhuang.models.ArticleComment
import com.app.youzhuang.models.Comment
import com.app.youzhuang.models.Community
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.SelectImageAdapter
import com.app.youzhuang.views.dialogs.ChooseReasonDialog
import com.app.youzhuang.views.dialogs.PhotoPickerDialog
import com.app.youzhuang.widgets.AppActionBar
import kotlinx.android.synthetic.main.fragment_report_comment.*

@LayoutId(R.layout.fragment_report_comment)
@ActionBarOptions(back = true, visible = true, save = false, title = R.string.text_report_a_comment, visibleCancel = false, visibleHome = false)
@MainBottomBarOption(visible = false)
class ReportCommentFragment : AppFragment<CommunityViewModel>() {

    // Holds the picked image paths; its items list is sent as the files of every report.
    private lateinit var imageAdapter: SelectImageAdapter
    // Each target is filled from arguments; submit checks them in this order: comment, article
    // comment, article, then community.
    private var mComment: Comment? = null
    private var mArticleComment: ArticleComment? = null
    private var mArticle: Article? = null
    private var mCommunity: Community? = null
    // Lazy, so context is first read on a button click, while the fragment is attached.
    private val photoPickerDialog by lazy { PhotoPickerDialog(context!!) }
    private val chooseReasonDialog by lazy { ChooseReasonDialog(context!!) }
    // Stays empty until a reason is chosen, and is submitted as it is.
    private var mReason = ""

    companion object {
        /**
         * The pair becomes the only bundle entry, so its key must be one read in onNewArguments,
         * e.g. Pair("article", article).
         */
        fun show(nav: Navigable, arg: Pair<String, Any?>) {
            nav.animNavigate(R.id.reportCommentFragment, bundleOf(arg))
        }
    }

    override fun initView() {
        super.initView()
        imageAdapter = SelectImageAdapter(rvImage)
    }

    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        mComment = args.get("comment") as? Comment
        mArticleComment = args.get("articleComment") as? ArticleComment
        mArticle = args.get("article") as? Article
        mCommunity = args.get("community") as? Community
        // Article and community targets get the article title instead of the one set in
        // ActionBarOptions.
        if(mArticle != null || mCommunity != null){
            appActivity.findViewById<AppActionBar>(R.id.appActionBar).showTitle(R.string.text_report_a_article)
        }
        // Only comment targets fill the header; for articles and communities both fields end up
        // null.
        display()
    }

    override fun loadData() {
        super.loadData()
        // Starts the picker with no images.
        imageAdapter.submitList(arrayListOf())
    }

    override fun observeData() {
        super.observeData()
        // Replaces the whole list with the one sent on the event, such as the gallery result; a
        // null value throws on the !!.
        appEvent.refreshImage.observe(this) {
            imageAdapter.submitList(it!!)
        }

        // All four success observers do the same: stop loading, toast, leave the screen.
        viewModel.commentReportSaveSuccess.observe(this) {
            viewModel.loading.value = false
            toast("Report comment success")
            navigateUp()
        }
        
        viewModel.reportArticleCommentFormSuccess.observe(this) {
            viewModel.loading.value = false
            toast("Report comment success")
            navigateUp()
        }

        viewModel.reportArticleFormSuccess.observe(this) {
            viewModel.loading.value = false
            toast("Report article success")
            navigateUp()
        }

        viewModel.communityReportSaveSuccess.observe(this) {
            viewModel.loading.value = false
            toast("Report article success")
            navigateUp()
        }
    }


    override fun setListener() {
        super.setListener()
        btAddPicture.setOnClickListener {
            // A camera shot appends its path; otherwise the gallery opens with a copy of the
            // current paths.
            photoPickerDialog.show { take, path ->
                if (take) {
                    imageAdapter.items?.add(path)
                    imageAdapter.notifyDataSetChanged()
                } else {
                    GalleryFragment.show(this, ArrayList<String>().apply {
                        imageAdapter.items?.let {
                            addAll(it)
                        }
                    })
                }
            }
        }

        tvReason.setOnClickListener {
            chooseReasonDialog.show {
                mReason = it
                tvReason.text = it
                // The text colour changes only once a reason has been picked.
                tvReason.setTextColor(ContextCompat.getColor(context!!, R.color.mineShaft))
            }
        }

        etReport.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Shows characters remaining of 200: typing 45 characters gives "155/200".
                tvCharaterCount.text = "${200 - s.toString().length}/200"
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        btSubmit.setOnClickListener {
            // The first non-null target wins; the else branch assumes a community and throws on !!
            // if none of the four was passed.
            when {
                mComment != null -> {
                    viewModel.reportCommentForm.submit {
                        reason = mReason
                        content = mComment!!.content
                        comment_idx = mComment!!.comment_idx
                        // Sends an empty list when the adapter has no items list.
                        files = imageAdapter.items ?: arrayListOf()
                    }
                }
                mArticleComment != null -> {
                    viewModel.reportArticleCommentForm.submit {
                        reason = mReason
                        content = mArticleComment!!.content
                        comment_idx = mArticleComment!!.comment_idx
                        files = imageAdapter.items ?: arrayListOf()
                    }
                }
                mArticle != null -> {
                    viewModel.reportArticleForm.submit {
                        reason = mReason
                        content = mArticle!!.art_contentTxt
                        article_idx = mArticle!!.art_No
                        files = imageAdapter.items ?: arrayListOf()
                    }
                }
                else -> {
                    viewModel.communityReportSave.submit{
                        reason = mReason
                        content = mCommunity!!.content
                        community_idx = mCommunity!!.idx
                        files = imageAdapter.items ?: arrayListOf()
                    }
                }
            }
        }

        // Each image's clear button removes that item from the adapter.
        imageAdapter.onClearClickListener = {
            imageAdapter.removeItem(it)
        }
    }

    fun display() {
        // Falls back to the article comment, whose date field is add_time rather than created_at.
        tvComment.text = mComment?.content ?: mArticleComment?.content
        tvDate.text = mComment?.created_at ?: mArticleComment?.add_time
    }
}
