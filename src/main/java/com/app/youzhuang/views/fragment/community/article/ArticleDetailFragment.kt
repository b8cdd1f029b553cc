/*
 * Shows one article's detail screen: the article body in a web view, like and store-up toggles,
 * and a two-level comment list with paging, replies, likes, deletion and reports. Clicks and the
 * send key write request values into ArticleViewModel LiveData, and the success LiveData observed
 * in observeData update the cached Article and the adapter's rows in place. The fields mPosition,
 * mPositionChild and mCommentID carry the target row, the reply index and the reply parent from a
 * click to its success callback, so each click sets them before its request goes out.
 * onNewArguments starts the article load and the first comment page.
 */
package com.app.youzhuang.views.fragment.community.article

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.showKeyboard
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.view.View
import android.view.inputmethod.EditorInfo
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Article
import com.app.youzhuang.viewmodels.ArticleViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.ACommentAdapter
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.views.fragment.community.ReportCommentFragment
import com.app.youzhuang.widgets.KeyboardEditText
import kotlinx.android.synthetic.main.fragment_article_detail.*

@LayoutId(R.layout.fragment_article_detail)
@ActionBarOptions(title = R.string.text_article_detail, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class ArticleDetailFragment : AppFragment<ArticleViewModel>() {

    // Lazy, so context is only read on first use, once the fragment is attached.
    private val deleteDialog: DeleteDialog by lazy { DeleteDialog(context!!) }
    // Article id, read once from the arguments under the boxed Integer class name as key; every
    // request on this screen is keyed by it.
    private val mId by lazy { arguments?.get(Int::class.javaObjectType.name) as Int }
    private lateinit var mCommentAdapter: ACommentAdapter
    private var mArticle: Article? = null
    // Index of the top-level comment row targeted by the latest load-more, reply, like or delete.
    private var mPosition = 0
    // -1 when the target is a top-level comment
    private var mPositionChild = -1
    // Comment total from the last main-list page, lowered locally when a top-level comment is
    // deleted.
    private var totalComment = 0
    // comment_idx of the comment being answered; -1 means a new top-level comment, and it is sent
    // as the middle value of the save request.
    private var mCommentID = -1

    override fun initView() {
        super.initView()

        // lateinit, so the adapter has to exist before any observer or listener touches it.
        mCommentAdapter = ACommentAdapter(rvComment)
    }

    companion object {
        fun show(nav: Navigable, id: Int) {
            // Packs the id into the bundle that mId reads back.
            nav.animNavigate(R.id.articleDetailFragment, id.toBundle())
        }
    }

    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)

        // Requests the article; the result comes back through articleDetailSuccess.
        viewModel.articleDetail.value = mId

        // Pair(article id, cursor 0): a cursor of 0 asks for the first page, and the list observer
        // then clears the adapter before filling it.
        viewModel.articleCommentMainList.value = Pair(mId, 0)
    }

    override fun observeData() {
        super.observeData()

        viewModel.articleDetailSuccess.observe(this) {
            displayArticle(it!!.info!!)
        }

        viewModel.articleSetThumbsUpSuccess.observe(this) {
            // save_type true means the article is now liked: the count, with null read as 0, goes
            // up by one (4 becomes 5); false lowers it (4 becomes 3).
            var like = mArticle!!.art_thumbs_up_cnt ?: 0
            if (it!!.save_type) {
                mArticle!!.is_thumbs_up = 1
                mArticle!!.art_thumbs_up_cnt = ++like
            } else {
                mArticle!!.is_thumbs_up = 0
                mArticle!!.art_thumbs_up_cnt = --like
            }

            btLike.setSelector(it.save_type)

            tvLikeNumber.text = "${mArticle!!.art_thumbs_up_cnt}"
        }

        viewModel.articleSetStoreUpSuccess.observe(this) {
            // Same toggle logic as likes, for the store-up count and flag.
            var add = mArticle!!.art_store_up_cnt ?: 0
            if (it!!.save_type) {
                mArticle!!.is_store_up = 1
                mArticle!!.art_store_up_cnt = ++add
            } else {
                mArticle!!.is_store_up = 0
                mArticle!!.art_store_up_cnt = --add
            }

            btAdd.setSelector(it.save_type)

            tvAddNumber.text = "${mArticle!!.art_store_up_cnt}"
        }

        viewModel.articleCommentMainListSuccess.observe(this) {
            // A page answering cursor 0 replaces the list; later pages are appended.
            if (it!!.last_comment_idx == 0)
                mCommentAdapter.clear()

            // The username, or "none" for a guest, lets the adapter tell which comments belong to
            // the current user.
            mCommentAdapter.submit(it.list!!, appCache.getUser()?.username ?: "none")

            totalComment = it.total

            // The "more" row below stays visible while fewer rows are loaded than the server
            // total.
            tvTotalComment.text = String.format(getString(R.string.text_total_comment_format), totalComment)

            (mCommentAdapter.itemCount < it.total).show(layoutMore)
        }

        viewModel.articleCommentSubListSuccess.observe(this) {

            // mPosition was set by the load-more or reply click before this request.
            val list = mCommentAdapter.items()[mPosition].comments ?: mutableListOf()

            // Cursor 0 means a first page or a reload after sending a reply, so the old replies
            // are dropped rather than duplicated.
            if (it!!.last_comment_idx == 0) {
                list.clear()
            }

            list.addAll(it.list!!)

            // The server's reply total replaces the row's count.
            mCommentAdapter.items()[mPosition].subcomment_count = it.total

            // Assigned back because the list is a new one when the row had no replies yet.
            mCommentAdapter.items()[mPosition].comments = list

            mCommentAdapter.notifyDataSetChanged()

        }

        viewModel.articleSaveCommentSuccess.observe(this) {
            // A reply reloads the replies of mCommentID from index 0, which clears and refetches
            // them in row mPosition. A new top-level comment reloads the main list from index 0.
            if (mCommentID != -1) {
                viewModel.articleCommentSubList.value = Triple(mId, 0, mCommentID)
            } else {
                viewModel.articleCommentMainList.value = Pair(mId, 0)
            }

            // Leaves reply mode, so the next send makes a top-level comment.
            mCommentID = -1
            etComment.setHint(R.string.text_reply)
            mCommentAdapter.notifyDataSetChanged()

            etComment.setText("")
        }

        viewModel.articleLikeCommentSuccess.observe(this) {
            // -1 targets the top-level row at mPosition; any other value is the index of a reply
            // inside that row's list. The count moves by one either way, e.g. 2 becomes 3 on like.
            if (mPositionChild == -1) {
                var like = mCommentAdapter.items()[mPosition].thumbs_up_cnt
                if (it!!.save_type) {
                    mCommentAdapter.items()[mPosition].is_thumbs_up = 1
                    mCommentAdapter.items()[mPosition].thumbs_up_cnt = ++like
                } else {
                    mCommentAdapter.items()[mPosition].is_thumbs_up = 0
                    mCommentAdapter.items()[mPosition].thumbs_up_cnt = --like
                }
            } else {
                val list = mCommentAdapter.items()[mPosition].comments!!
                var likeChild = list[mPositionChild].thumbs_up_cnt
                if (it!!.save_type) {
                    list[mPositionChild].is_thumbs_up = 1
                    list[mPositionChild].thumbs_up_cnt = ++likeChild
                } else {
                    list[mPositionChild].is_thumbs_up = 0
                    list[mPositionChild].thumbs_up_cnt = --likeChild
                }

                // Reset so the next like defaults to a top-level row.
                mPositionChild = -1
            }

            mCommentAdapter.notifyDataSetChanged()
        }

        viewModel.articleRemoveCommentSuccess.observe(this) {
            if (mPositionChild == -1) {
                // A top-level delete drops the whole row and lowers the shown total, e.g. 10
                // becomes 9.
                mCommentAdapter.removeItem(mPosition)

                --totalComment

                tvTotalComment.text = String.format(getString(R.string.text_total_comment_format), totalComment)
            } else {
                // One reply fewer; an unknown (null) count stays unknown.
                mCommentAdapter.items()[mPosition].subcomment_count = mCommentAdapter.items()[mPosition].subcomment_count?.minus(1)

                val list = mCommentAdapter.items()[mPosition].comments!!
                // A reply delete removes only that entry from the row's reply list.
                list.removeAt(mPositionChild)

                mPositionChild = -1
            }
            mCommentAdapter.notifyDataSetChanged()
        }
    }

    override fun setListener() {
        super.setListener()

        // Guests get the button reset and the login screen; signed-in users send a toggle request
        // handled by articleSetThumbsUpSuccess.
        btLike.setOnClickListener {

            if (appCache.getUser() == null) {
                btLike.setSelector(false)
                LoginActivity.showClose(this)
                return@setOnClickListener
            }

            viewModel.articleSetThumbsUp.value = mId
        }

        etComment.listener = (object : KeyboardEditText.Listener {
            // Dismissing the keyboard closes the composer, brings back the bottom bar and leaves
            // reply mode.
            override fun onImeBack(editText: KeyboardEditText) {
                layoutComment.hide()

                layoutFunction.show()

                mCommentID = -1
                etComment.setHint(R.string.text_reply)
            }
        })

        // Losing focus does the same, so a half-set reply target never outlives the composer.
        etComment.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                layoutComment.hide()

                layoutFunction.show()

                mCommentID = -1
                etComment.setHint(R.string.text_reply)
            }
        }

        btAdd.setOnClickListener {

            if (appCache.getUser() == null) {
                btAdd.setSelector(false)
                LoginActivity.showClose(this)
                return@setOnClickListener
            }

            viewModel.articleSetStoreUp.value = mId
        }

        layoutMore.setOnClickListener {
            // Next main page, with the comment_idx of the last loaded row as cursor, e.g. rows
            // ending at 57 send Pair(mId, 57).
            viewModel.articleCommentMainList.value = Pair(mId, mCommentAdapter.items()[mCommentAdapter.itemCount - 1].comment_idx)
        }

        // Reply paging uses the comment_idx of the last loaded reply as cursor, or 0 when none is
        // loaded, which the sub-list observer treats as a first page.
        mCommentAdapter.onLoadMoreClickListener = { position, aComment ->
            mPosition = position
            val items = aComment.comments ?: mutableListOf()
            val previousCommentIDX = if (items.size > 0) items[items.size - 1].comment_idx else 0
            viewModel.articleCommentSubList.value = Triple(mId, previousCommentIDX, aComment.comment_idx)
        }

        mCommentAdapter.onReplyClickListener = setOnReplyClickListener@{ position, aComment, _ ->
            if (appCache.getUser() == null) {
                LoginActivity.showClose(this)
                return@setOnReplyClickListener
            }
            // Reply mode is set here, with the row whose replies reload once it is sent; the hint
            // shows whose comment is being answered.
            mPosition = position
            // The parent id comes from the top-level row at position, not from aComment, so
            // answering a reply still threads under that row.
            mCommentID = mCommentAdapter.items()[position].comment_idx

            layoutFunction.hide()

            layoutComment.show()

            etComment.setText("")
            etComment.setHint(String.format(getString(R.string.text_reply_format), aComment.mem_Nick))
            etComment.requestFocus()
            etComment.showKeyboard(true)
        }

        // Records the row and reply index so the like observer updates the right item; the request
        // is Pair(comment idx, article id).
        mCommentAdapter.onHeartClickListener = setOnHeartClickListener@{ position, commentIDX, positionChild ->
            if (appCache.getUser() == null) {
                LoginActivity.showClose(this)
                return@setOnHeartClickListener
            }

            mPosition = position
            mPositionChild = positionChild

            viewModel.articleLikeComment.value = Pair(commentIDX, mId)
        }

        // Ownership is judged by comparing the username with the comment's mem_Nick: owners get a
        // delete confirmation, others a report option.
        mCommentAdapter.onMoreClickListener = setOnMoreClickListener@{ position, aComment, positionChild ->
            if (appCache.getUser() == null) {
                LoginActivity.showClose(this)
                return@setOnMoreClickListener
            }

            val user = appCache.getUser()

            if (user?.username == aComment.mem_Nick) {
                // Targets are set only inside the confirm action, so cancelling leaves them
                // unchanged.
                deleteDialog.show(R.string.text_delete_a_comment) {
                    mPosition = position
                    mPositionChild = positionChild
                    viewModel.articleRemoveComment.value = Pair(mId, aComment.comment_idx)
                }
            } else {
                deleteDialog.show(R.string.text_report_a_comment, R.string.text_report) {
                    ReportCommentFragment.show(this, "articleComment" to aComment)
                }
            }
        }

        // Send posts Triple(article id, parent id or -1, text), then fires DONE on the field;
        // returning true marks the send action as handled.
        etComment.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                viewModel.articleSaveComment.value = Triple(mId, mCommentID, etComment.text.toString())

                etComment.onEditorAction(EditorInfo.IME_ACTION_DONE)

                return@setOnEditorActionListener true
            }

            false
        }

        // Opens the composer without touching mCommentID, so it posts top-level unless reply mode
        // was set.
        tvComment.setOnClickListener {
            if (appCache.getUser() == null) {
                LoginActivity.showClose(this)
                return@setOnClickListener
            }

            layoutFunction.hide()

            layoutComment.show()

            etComment.requestFocus()
            etComment.showKeyboard(true)
        }

        btReviewMore.setOnClickListener {
            if (appCache.getUser() == null) {
                LoginActivity.showClose(this)
                return@setOnClickListener
            }

            // The report option is offered only once the article has loaded.
            if (mArticle != null) {
                deleteDialog.show(R.string.text_report_a_article, R.string.text_report) {
                    ReportCommentFragment.show(this, "article" to mArticle!!)
                }
            }
        }
    }

    private fun displayArticle(article: Article) {
        // Cached for the like and store-up observers, which adjust its counts in place.
        mArticle = article

        // The body is rendered from a page addressed by art_No.
        webView.loadUrl("https://api.cosmetics-app.example/article/${article.art_No}")

        // Null counts show as 0, and a flag of 1 shows its button as selected.
        tvTotalComment.text = String.format(getString(R.string.text_total_comment_format), article.art_comment_cnt ?: 0)

        tvLikeNumber.text = "${article.art_thumbs_up_cnt ?: 0}"

        tvAddNumber.text = "${article.art_store_up_cnt ?: 0}"

        btAdd.setSelector(article.is_store_up == 1)

        btLike.setSelector(article.is_thumbs_up == 1)
    }

    // Back unwinds in steps: first it leaves reply mode with the composer still open, then closes
    // the composer, and only then defers to the parent class; the first two steps return false.
    override fun onBackPressed(): Boolean {
        if (mCommentID != -1) {
            mCommentID = -1
            etComment.setHint(R.string.text_reply)
        } else {
            if (layoutComment.visibility == View.VISIBLE) {
                layoutComment.hide()

                layoutFunction.show()
            } else {
                return super.onBackPressed()
            }
        }

        return false
    }
}
