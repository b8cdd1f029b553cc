/*
 * Shows one community post with its images, linked products, topic tags and a paged comment
 * thread, and lets the reader like, collect, follow, comment, reply, report, block or delete. Each
 * user action sets a trigger value on the ConcernViewModel, and the matching success observer in
 * observeData updates the local models and views. Results arrive without any note of which row
 * they belong to, so handlers first store the target row in mPosition, mPositionChild and
 * mCommentID, and the observers read those fields back. loadData starts the post request and the
 * first comment page, and the post result then sends one product request for each linked product
 * index.
 */
package com.app.youzhuang.views.fragment.community.community_detail

import android.content.Intent
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.showKeyboard
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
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
import com.app.youzhuang.models.Community
import com.app.youzhuang.viewmodels.ConcernViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.adapters.AddProductAdapter
import com.app.youzhuang.views.adapters.CCommentAdapter
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.views.dialogs.TouchImageDialog
import com.app.youzhuang.views.fragment.community.ReportCommentFragment
import com.app.youzhuang.views.fragment.community.SearchTopicFragment
import com.app.youzhuang.views.fragment.community.UserCommunityFragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.pager.PhotoPager
import com.app.youzhuang.widgets.KeyboardEditText
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.fragment_community_detail.*

@LayoutId(R.layout.fragment_community_detail)
@ActionBarOptions(visible = false)
@MainBottomBarOption(visible = false)
class CommunityDetailFragment : AppFragment<ConcernViewModel>() {
    // The id arrives under the boxed Int class name, which is the key show() puts it under
    // through toBundle(); opening this screen without that argument throws on first access.
    private val mId: Int by lazy {
        arguments!![Int::class.javaObjectType.name] as Int
    }

    private lateinit var productAdapter: AddProductAdapter
    private lateinit var commentAdapter: CCommentAdapter
    var mCommunity: Community? = null
    // Index of the top-level comment row targeted by the last remove, heart, load-more or reply
    // action; the success observers read it back to find the row to change.
    var mPosition = 0
    // Reply index inside row mPosition's comments, or -1 when the action targets the top-level row
    // itself; the remove and reply-heart results reset it to -1 after using it.
    var mPositionChild = -1
    // Local copy of the follow state, set by showButtonFollow and flipped by the follow save and
    // delete results; btFollow's click uses it to choose between follow and unfollow.
    private var isFollow: Boolean = false

    // Id of the top-level comment whose thread a reply goes to, or -1 for a new top-level comment;
    // it is sent as comment_idx on submit and decides which list reloads after a save.
    var mCommentID = -1


    // Next page of top-level comments to request: each list result increments it, and a new
    // top-level comment resets it to 1.
    private var page = 1
    // Count shown in tvTotalComment, taken from the server total and lowered locally when a
    // top-level comment is deleted.
    private var totalComment = 0

    private val deleteDialog: DeleteDialog by lazy {
        DeleteDialog(context!!)
    }

    override fun initView() {
        super.initView()
        commentAdapter = rvComment.let {
            CCommentAdapter(it)
        }
        productAdapter = rvProduct.let {
            AddProductAdapter(it)
        }
        productAdapter.isDetail = true
    }

    override fun loadData() {
        super.loadData()
        // The product list starts empty, and each productDetailSuccess result later appends one
        // product to it.
        productAdapter.submit(ArrayList())
        viewModel.communityDetail.value = mId
        // Comment list requests are (page, post id) pairs; this asks for the first page.
        viewModel.commentList.value = 1 to mId
    }

    override fun observeData() {
        super.observeData()
        viewModel.communityDetailSuccess.observe(this) {
            // One product detail request goes out for each linked index, and productDetailSuccess
            // appends the results as they arrive.
            if (!it!!.product_idxs.isNullOrEmpty()) {
                it.product_idxs?.forEach { idx ->
                    viewModel.productDetail.value = idx
                }
            }
            display(it)
        }
        viewModel.followCheckSuccess.observe(this) {
            showButtonFollow(it!!.exists)
        }
        viewModel.followSaveSuccess.observe(this) {
            // The result carries no state, so the local flag is flipped; showButtonFollow then
            // stores the same value again.
            isFollow = !isFollow
            showButtonFollow(isFollow)
        }
        viewModel.deleteFollowSuccess.observe(this) {
            isFollow = !isFollow
            showButtonFollow(isFollow)
        }
        viewModel.commentListSuccess.observe(this) {
            // A page-1 result replaces the rows, so a reload after posting does not duplicate
            // them; later pages append.
            if (page == 1)
                commentAdapter.clear()

            // Rows are submitted with the current username, or with "none" when nobody is signed
            // in.
            commentAdapter.submit(it!!.data!!, appCache.getUser()?.username ?: "none")
            totalComment = it.total
            tvTotalComment.text = String.format(getString(R.string.text_total_comment_format), totalComment)
            page++

            layoutMore.show(commentAdapter.itemCount < it.total)
        }
        viewModel.commentRemoveSuccess.observe(this) {
            // mPositionChild tells a deleted reply from a deleted top-level comment: a reply
            // leaves the row and lowers only that row's comment_cnt, while a top-level delete
            // drops the whole row and lowers the header total.
            if (mPositionChild != -1) {
                commentAdapter.items()[mPosition].comment_cnt = commentAdapter.items()[mPosition].comment_cnt?.minus(1)
                commentAdapter.items()[mPosition].comments!!.removeAt(mPositionChild)
                mPositionChild = -1
            } else {
                commentAdapter.removeItem(mPosition)
                totalComment -= 1
                tvTotalComment.text = String.format(getString(R.string.text_total_comment_format), totalComment)
            }
            // Any pending reply target is dropped after a delete, so the next send posts a
            // top-level comment.
            viewModel.commentForm.to_idx = 0
            mCommentID = -1
            etComment.setHint(R.string.text_reply)
            commentAdapter.notifyDataSetChanged()
        }
        viewModel.commentHeartSaveSuccess.observe(this) { commentHeart ->
            if (mPositionChild == -1) {
                val number = commentAdapter.items()[mPosition].heart_cnt
                if (commentHeart!!.save_type) {
                    commentAdapter.items()[mPosition].is_heart = 1
                    commentAdapter.items()[mPosition].heart_cnt = number + 1
                } else {
                    commentAdapter.items()[mPosition].is_heart = 0
                    commentAdapter.items()[mPosition].heart_cnt = number - 1
                }
            } else {
                val number = commentAdapter.items()[mPosition].comments!![mPositionChild].heart_cnt
                if (commentHeart!!.save_type) {
                    commentAdapter.items()[mPosition].comments!![mPositionChild].is_heart = 1
                    commentAdapter.items()[mPosition].comments!![mPositionChild].heart_cnt = number + 1
                } else {
                    commentAdapter.items()[mPosition].comments!![mPositionChild].is_heart = 0
                    commentAdapter.items()[mPosition].comments!![mPositionChild].heart_cnt = number - 1
                }
                mPositionChild = -1
            }
            commentAdapter.notifyDataSetChanged()
        }

        viewModel.commentSubListSuccess.observe(this) { commentList ->
            val comments = commentAdapter.items()[mPosition].comments ?: ArrayList()
            if (commentAdapter.items()[mPosition].page == 1)
                comments.clear()
            if (commentList != null) {
                comments.addAll(commentList.list ?: ArrayList())
                commentAdapter.items()[mPosition].comment_cnt = commentList.total
                commentAdapter.items()[mPosition].comments = comments
                commentAdapter.notifyDataSetChanged()

                mCommentID = -1
            }
        }

        viewModel.commentSaveSuccess.observe(this) {
            // After a reply only that thread reloads from its first page; after a top-level
            // comment, page is reset so the whole list reloads from page 1 and the list observer
            // clears the old rows.
            if (mCommentID != -1)
                viewModel.commentSubList.value = 1 to mCommentID
            else {
                page = 1
                viewModel.commentList.value = 1 to mId
            }
            viewModel.commentForm.to_idx = 0
            mCommentID = -1
            etComment.setHint(R.string.text_reply)
            commentAdapter.notifyDataSetChanged()
            etComment.setText("")

        }

        viewModel.communityHeartSaveSuccess.observe(this) { communityHeart ->
            val number = mCommunity!!.heart_cnt?.toInt() ?: 0
            if (communityHeart!!.save_type) {
                mCommunity!!.is_heart = true
                mCommunity!!.heart_cnt = (number + 1).toString()
            } else {
                mCommunity!!.is_heart = false
                mCommunity!!.heart_cnt = (number - 1).toString()
            }
            btLike.setSelector(communityHeart.save_type)
            tvLikeNumber.text = mCommunity!!.heart_cnt.toString()
        }
        viewModel.communityCollectionSaveSuccess.observe(this) { communityCollection ->
            val number = mCommunity!!.collection_cnt?.toInt() ?: 0
            if (communityCollection!!.save_type) {
                mCommunity!!.is_store = true
                mCommunity!!.collection_cnt = (number + 1).toString()
            } else {
                mCommunity!!.is_store = false
                mCommunity!!.collection_cnt = (number - 1).toString()
            }
            btAdd.setSelector(communityCollection.save_type)
            tvAddNumber.text = mCommunity!!.collection_cnt.toString()
        }
        viewModel.communityRemoveSuccess.observe(this) {
            viewModel.loading.postValue(false)
            toast("Delete success")
            // Publishes the deleted post id on appEvent.deleteCommunity before leaving the screen.
            appEvent.deleteCommunity.value = mId
            navigateUp()
        }
        viewModel.productDetailSuccess.observe(this) {
            // Appends to the list that loadData submitted empty.
            productAdapter.items().data.add(it!!)
            productAdapter.notifyDataSetChanged()
        }

        viewModel.blockCommunitySuccess.observe(this) {
            viewModel.loading.postValue(false)
            toast("Block Content success")
            navigateUp()
        }

        viewModel.blockUserSuccess.observe(this) {
            viewModel.loading.postValue(false)
            toast("Block the author success")
            navigateUp()
        }
    }

    override fun setListener() {
        super.setListener()
        btBack.setOnClickListener {
            navigateUp()
        }
        // Backing out of the keyboard and losing focus both close the input bar, bring back the
        // action bar and drop any reply target, so a half-started reply does not carry over to a
        // later comment.
        etComment.listener = (object : KeyboardEditText.Listener {
            override fun onImeBack(editText: KeyboardEditText) {
                layoutComment.hide()
                layoutFunction.show()
                mCommentID = -1
                etComment.setHint(R.string.text_reply)
            }
        })

        etComment.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                layoutComment.hide()
                layoutFunction.show()
                mCommentID = -1
                etComment.setHint(R.string.text_reply)
            }
        }

        productAdapter.onItemClickListener = {
            ProductFragment.show(this, it)
        }
        commentAdapter.onMoreClickListener = { position, item, childPosition ->
            if (appCache.getUser()!!.username == item.mem_Nick) {
                deleteDialog.show(R.string.text_delete_a_comment) {
                    // The positions are stored only when the delete is confirmed, so a cancelled
                    // dialog leaves the current targets unchanged.
                    mPosition = position
                    mPositionChild = childPosition
                    viewModel.commentRemove.value = item.comment_idx
                }
            } else {
                deleteDialog.show(R.string.text_report_a_comment,
                    R.string.text_report) {
                    ReportCommentFragment.show(this, "comment" to item)
                }
            }
        }
        // The row's own page value is sent with its comment id, so commentSubListSuccess can tell
        // a first page from a later one.
        commentAdapter.onLoadMoreClickListener = { position, item ->
            mPosition = position
            viewModel.commentSubList.value = item.page to item.comment_idx
        }
        commentAdapter.onReplyClickListener = { position, item, _ ->
            appCache.getUser()?.let {
                // The thread id comes from the top-level row even when a reply was tapped, and
                // that row (mPosition) shows the reloaded replies. to_idx still addresses the
                // tapped comment's author.
                mPosition = position
                mCommentID = commentAdapter.items()[position].comment_idx
                viewModel.commentForm.to_idx = item.from_idx
                layoutFunction.hide()
                layoutComment.show()
                etComment.setText("")
                etComment.setHint(String.format(getString(R.string.text_reply_format), item.mem_Nick))
                etComment.requestFocus()
                etComment.showKeyboard(true)
            } ?: run {
                LoginActivity.showClose(this)
            }
        }
        // The heart result updates the top-level row when childPosition is -1, and the reply at
        // that index otherwise.
        commentAdapter.onHeartClickListener = { position, itemId, childPosition ->
            mPosition = position
            mPositionChild = childPosition
            viewModel.commentHeartSave.value = itemId
        }
        btLike.setOnClickListener {
            if (appCache.getUser() != null) {
                viewModel.communityHeartSave.value = mId
            } else {
                // When nobody is signed in, the button is forced back to unselected before login
                // opens.
                btLike.setSelector(false)
                LoginActivity.showClose(this)
            }
        }
        btAdd.setOnClickListener {
            if (appCache.getUser() != null) {
                viewModel.communityCollectionSave.value = mId
            } else {
                btAdd.setSelector(false)
                LoginActivity.showClose(this)
            }
        }
        // page was already advanced by the last list result, so this asks for the next page not
        // yet loaded.
        layoutMore.setOnClickListener {
            viewModel.commentList.value = page to mId
        }
        tvComment.setOnClickListener {
            if (appCache.getUser() != null) {
                layoutFunction.hide()
                layoutComment.show()
                etComment.requestFocus()
                etComment.showKeyboard(true)
            } else {
                LoginActivity.showClose(this)
            }
        }

        btReviewMore.setOnClickListener {
            if (appCache.getUser() == null) {
                LoginActivity.showClose(this)
            } else {
                mCommunity?.let {
                    // The post's author, matched by member id, may delete it; others get a dialog
                    // whose choice index 0 reports the post, 1 blocks its author and 2 blocks the
                    // post.
                    if (appCache.getUser()?.id == it.mem_No) {
                        deleteDialog.show(R.string.text_delete_a_post) {
                            viewModel.communityRemove.value = mId
                        }

                    } else {
                        deleteDialog.show(R.string.text_report_a_article,
                            R.string.text_report, true) {
                            when (it) {
                                0 -> {
                                    ReportCommentFragment.show(this, "community" to mCommunity!!)
                                }
                                1 -> viewModel.blockUser.value = mCommunity!!.mem_No
                                2 -> viewModel.blockCommunity.value = mCommunity!!.idx

                            }

                        }
                    }
                }
            }
        }
        etComment.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                // comment_idx takes mCommentID, so -1 posts a top-level comment and any other
                // value posts into that thread; to_idx was already set when reply was tapped.
                viewModel.commentForm.submit {
                    community_idx = mId
                    comment_idx = mCommentID
                    content = etComment.text.toString()
                }
                // Fires a DONE action on the field after submitting; returning true marks SEND as
                // handled, while other actions return false and fall through to default handling.
                etComment.onEditorAction(EditorInfo.IME_ACTION_DONE)
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }
        ivAvatar.setOnClickListener {
            mCommunity?.let {
                UserCommunityFragment.show(this, it.mem_No, it.mem_Nick)
            }
        }
        tvName.setOnClickListener {
            mCommunity?.let {
                UserCommunityFragment.show(this, it.mem_No, it.mem_Nick)
            }
        }
    }

    private fun display(item: Community) {
        mCommunity = item
        val type = object : TypeToken<ArrayList<String?>?>() {}.type
        // Each file name is joined to the fixed host and the post's file_path, so file_path "/a"
        // and file "b.jpg" give the host followed by "/a/b.jpg".
        val paths = item.files ?: ArrayList<String>()
        val images = ArrayList<String>()
        val folder = "https://api.cosmetics.example" + item.file_path + "/"
        for (file in paths) {
            images.add(folder + file)
        }
        val photoPager = PhotoPager(vpImage)
        photoPager.items = images
        indicator.setViewPager(vpImage)
        photoPager.onItemClickListener = {
            TouchImageDialog(context!!, it).show()
        }
        btShare.setOnClickListener {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            // A post with no files shares its text alone.
            val shareBody = (images.firstOrNull() ?: "") + " \n " + item.content +" \n " + "https://api.cosmetics.example"
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            startActivity(Intent.createChooser(sharingIntent, "Share with"))
        }
        // The avatar URL is built the same way, from mem_FilePath and mem_SaveFileNm.
        val ava = "https://api.cosmetics.example" + item.mem_FilePath + "/"

        ivAvatar.setImageUrl(ava + item.mem_SaveFileNm)
        tvName.text = item.mem_Nick
        tvDate.text = item.created_at
        tvCaption.text = item.content
        tvDatePost.text = item.created_at
        // A null count is shown as 0.
        tvAddNumber.text = (item.collection_cnt ?: 0).toString()
        tvLikeNumber.text = (item.heart_cnt ?: 0).toString()
        tvTitle.text = item.title
        btLike.setSelector(item.is_heart)
        btAdd.setSelector(item.is_store)
        // Topics are read as a string list, and anything that is not a list shows no tags; an
        // exception stops the tag loop but not the rest of display.
        try {
            (item.topics as? ArrayList<String> ?: ArrayList()).forEach {
                val view = LayoutInflater.from(context).inflate(R.layout.item_topic_keyword, null)
                view.findViewById<TextView>(R.id.tvName).text = it
                val size = resources.getDimensionPixelOffset(R.dimen.size_5)
                view.findViewById<TextView>(R.id.tvName).setOnClickListener {
                    // Tapping a tag opens topic search with the pair (false, tag text).
                    SearchTopicFragment.show(this, false to (it as TextView).text.toString())
                }
                layoutTag.addView(view, ViewGroup.LayoutParams(size, size))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The header count starts from the post's comment_cnt; the comment list result later
        // replaces it with its own total.
        val number = item.comment_cnt
        tvTotalComment.text = String.format(getString(R.string.text_total_comment_format), number)

        // The author is matched by nickname; on the user's own post the follow button is hidden
        // and no follow check is made.
        if (item.mem_Nick == appCache.getUser()?.username) {

            btFollow.hide()

        } else {

            // The follow state is checked each time userLive holds a user.
            appCache.userLive.observe(this) {
                if (it != null)
                    viewModel.followCheck.value = item.mem_No
            }

            btFollow.setOnClickListener {
                if (appCache.getUser() != null) {
                    if (isFollow)
                        viewModel.deleteFollow.value = item.mem_No
                    else
                        viewModel.followSave.value = item.mem_No
                } else {
                    LoginActivity.showClose(this)
                }
            }
        }
    }

    // Stores the state first so btFollow's next click sends the opposite request; a followed
    // author gets an outlined button with the hang-up text, otherwise a filled button with the
    // follow text.
    private fun showButtonFollow(isFollow: Boolean) {
        this.isFollow = isFollow
        if (isFollow) {
            btFollow.setBackgroundResource(R.drawable.button_stroke_bittersweet_radius_4)
            btFollow.setTextColor(ContextCompat.getColor(context!!, R.color.bittersweet))
            btFollow.text = getString(R.string.text_hang_up)
        } else {
            btFollow.setBackgroundResource(R.drawable.button_bittersweet_radius_4)
            btFollow.setTextColor(ContextCompat.getColor(context!!, R.color.white))
            btFollow.text = getString(R.string.text_follow)
        }
    }

    // Back is handled in steps: with a reply target it only clears the target, then with the
    // comment box open it closes the box, and only otherwise falls through to the default
    // handling.
    override fun onBackPressed(): Boolean {
        return when {
            mCommentID != -1 -> {
                mCommentID = -1
                etComment.setHint(R.string.text_reply)
                false
            }
            layoutComment.visibility == View.VISIBLE -> {
                layoutComment.hide()
                layoutFunction.show()
                mCommentID = -1
                etComment.setHint(R.string.text_reply)
                false
            }
            else -> {
                super.onBackPressed()
            }
        }
    }


    companion object {

        /**
         * The id goes into the bundle through toBundle, which is the key mId reads it from.
         */
        fun show(nav: Navigable, id: Int) {
            nav.animNavigate(R.id.communityDetailFragment, id.toBundle())
        }
    }

}
