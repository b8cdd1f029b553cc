/*
 * Pages the posts of followed users through a PageRecyclerAdapter that is sized by
 * AppConst.Api.NUMBER_ITEM_PAGE. Each row binds the writer, date, first photo, title, text, and
 * like and comment counts. A tap on a row passes its post to one listener, and removeItemById
 * deletes a post by idx with a single-row update.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.models.Concern
import kotlinx.android.synthetic.main.item_concern.view.*

/**
 * Posts of the followed users, ten a page: writer, first photo, title, text and counts.
 */
class ConcernAdapter(view: RecyclerView) : PageRecyclerAdapter<Concern>(view, AppConst.Api.NUMBER_ITEM_PAGE) {

    private var onItemClickListener: ((Concern) -> Unit)? = null

    fun setOnItemClickListener(function: (Concern) -> Unit) {
        onItemClickListener = function
    }

    fun removeItemById(idx: Int) {
        // Only the first post with this idx is removed. An unknown idx returns and changes
        // nothing.
        val position = items().data.indexOfFirst { it.idx == idx }
        if (position < 0) return
        items().data.removeAt(position)
        // Notifying just this position lets RecyclerView animate the removal and move the later
        // rows up, instead of redrawing the whole list.
        notifyItemRemoved(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ItemViewHolder(parent)

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Concern>(viewGroup, R.layout.item_concern) {
        init {
            // The post is read at tap time, so a recycled holder reports the post it shows now.
            itemView.setOnClickListener { item?.let { onItemClickListener?.invoke(it) } }
        }

        override fun bind(item: Concern) {
            super.bind(item)
            itemView.apply {
                ivAvatar.setImageUrl("https://api.cosmetics.example" + item.mem_FilePath + item.mem_SaveFileNm)
                tvNickName.text = item.mem_Nick
                tvDate.text = item.created_at
                // files is a comma-separated string, and empty pieces are skipped. For example,
                // ",b.jpg" gives b.jpg. When no piece is left, or files is null, the no_image
                // placeholder shows.
                val cover = item.files?.split(",")?.firstOrNull { it.isNotEmpty() }
                ivCover.setImageUrlHolder(cover?.let { "https://api.cosmetics.example" + item.file_path + "/" + it }, R.drawable.no_image)
                tvTitle.text = item.title
                tvContent.text = item.content
                // A missing count shows as "0".
                tvLikeNumber.text = item.heart_cnt ?: "0"
                tvCommentNumber.text = item.comment_cnt ?: "0"
            }
        }
    }
}
