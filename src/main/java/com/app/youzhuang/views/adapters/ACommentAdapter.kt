/*
 * Shows paged comment rows, each with an avatar, text, date, nickname and like state, plus a
 * nested AReplyAdapter for the comment's loaded replies. Taps on a row and taps from its nested
 * list are both routed to the same four listener properties, which the owner assigns. The first
 * argument is the row's adapter position. The last is the reply's index in the nested list, or -1
 * when the tap was on the top-level comment itself. removeItem lets the owner drop a row after it
 * is deleted.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.ArticleComment
import com.app.youzhuang.widgets.CustomToggleView
import com.app.youzhuang.widgets.image.AppImageView

/**
 * The page size from AppConst.Api.NUMBER_ITEM_PAGE is handed to the paging base class.
 */
class ACommentAdapter(view: RecyclerView) : PageRecyclerAdapter<ArticleComment>(view, AppConst.Api.NUMBER_ITEM_PAGE) {
    var onMoreClickListener: ((parentPosition: Int, ArticleComment, position: Int) -> Unit)? = null
    /**
     * The middle argument is a comment id (comment_idx), not the comment object.
     */
    var onHeartClickListener: ((parentPosition: Int, Int, position: Int) -> Unit)? =
        null
    var onReplyClickListener: ((parentPosition: Int, ArticleComment, position: Int) -> Unit)? =
        null
    /**
     * Has no reply index, since it only ever comes from the top-level "more replies" row.
     */
    var onLoadMoreClickListener: ((parentPosition: Int, ArticleComment) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup,
        viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    /**
     * The backing list is changed before notifyItemRemoved, so the row count already matches when
     * the removal animates.
     */
    fun removeItem(position: Int) {
        items().data.removeAt(position)
        notifyItemRemoved(position)
    }


    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<ArticleComment>(viewGroup, R.layout.item_comment) {
        /**
         * Listeners are attached once per holder and read `item` at tap time, so they follow
         * whichever comment is currently bound, and a tap with no bound item is ignored.
         */
        init {
            itemView.apply {
                setOnClickListener {
                    val comment = item ?: return@setOnClickListener
                    // A tap on the whole row counts as a reply to the top-level comment, hence -1.
                    onReplyClickListener?.invoke(adapterPosition, comment, -1)
                }
                findViewById<ImageButton>(R.id.btMore).setOnClickListener {
                    val comment = item ?: return@setOnClickListener
                    onMoreClickListener?.invoke(adapterPosition, comment, -1)
                }
                findViewById<CustomToggleView>(R.id.btLike).setOnClickListener {
                    val comment = item ?: return@setOnClickListener
                    // The comment's id is passed; the server toggles the like.
                    onHeartClickListener?.invoke(adapterPosition, comment.comment_idx, -1)
                }
                findViewById<LinearLayout>(R.id.layoutMore).setOnClickListener {
                    val comment = item ?: return@setOnClickListener
                    onLoadMoreClickListener?.invoke(adapterPosition, comment)
                }
            }
        }
        /**
         * userName is only passed on to the nested reply adapter.
         */
        override fun bind(item: ArticleComment, userName: String) {
            super.bind(item)
            val recyclerView = itemView.findViewById<RecyclerView>(R.id.rvComment)
            // A fresh AReplyAdapter is created for this row's rvComment on every bind.
            val adapter = AReplyAdapter(recyclerView)
            // The URL is plain concatenation with no separator added, so a null field would be
            // appended as the text "null".
            val urlImage = "https://api.app.example" + item.mem_FilePath + item.mem_SaveFileNm
            itemView.apply {
                findViewById<AppImageView>(R.id.ivAvatar).setImageUrl(urlImage)
                findViewById<TextView>(R.id.tvComment).text = item.content
                findViewById<TextView>(R.id.tvDate).text = item.add_time
                findViewById<TextView>(R.id.tvNickName).text = item.mem_Nick
                findViewById<TextView>(R.id.tvLikeNumber).text = item.thumbs_up_cnt.toString()
                // Only a value of 1 shows the like as selected.
                findViewById<CustomToggleView>(R.id.btLike).setSelector(item.is_thumbs_up == 1)
                // A null or zero reply count hides the "more replies" row.
                if (item.subcomment_count != null) {
                    if (item.subcomment_count != 0) {
                        findViewById<LinearLayout>(R.id.layoutMore).show()
                        val totalReplies = item.subcomment_count ?: 0
                        val currentDisplayed = item.comments?.size ?: 0
                        // With 5 replies in total and 2 shown, the row stays visible and reads 3;
                        // with 2 of 2 shown, it is hidden.
                        if (totalReplies == currentDisplayed) {
                            findViewById<LinearLayout>(R.id.layoutMore).hide()
                        }
                        val remainingReplies = totalReplies - currentDisplayed
                        findViewById<TextView>(R.id.tvTotalReplies).text =
                            context.getString(R.string.text_total_replies_format)
                                .format(remainingReplies)
                        // The nested list is made visible only when at least one reply is loaded.
                        if ((item.comments?.size ?: 0) > 0)
                            findViewById<RecyclerView>(R.id.rvComment).show()
                        // Clearing before submitting keeps replies from piling up across rebinds.
                        adapter.clear()
                        adapter.submit(item.comments, userName)
                    } else {
                        findViewById<LinearLayout>(R.id.layoutMore).hide()
                    }
                } else {
                    findViewById<LinearLayout>(R.id.layoutMore).hide()
                }
            }
            // Nested taps are re-tagged with this row's position, which is read at tap time, so
            // they reach the owner as (parent, comment, reply index).
            adapter.onMoreClickListener =
                { position, articleComment ->
                    onMoreClickListener?.invoke(adapterPosition, articleComment, position)
                }
            adapter.onReplyClickListener =
                { position, articleComment ->
                    onReplyClickListener?.invoke(adapterPosition, articleComment, position)
                }
            // The reply adapter reports (position, comment id); it is forwarded as (parent, id, position)
            adapter.onHeartClickListener =
                { position, value ->
                    onHeartClickListener?.invoke(adapterPosition, value, position)
                }
        }
    }
}
