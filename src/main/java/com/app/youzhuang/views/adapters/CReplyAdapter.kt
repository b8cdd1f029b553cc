/*
 * Lists the replies under one comment, paged five at a time, for the nested list that
 * CCommentAdapter builds and wires. Row tap, like and more clicks report this list's position with
 * the reply or its comment_idx. The parent adapter then adds its own row position. Binding fills
 * avatar, text, date, nickname, like count and like state. It marks replies whose nickname equals
 * the username passed in.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Comment
import com.app.youzhuang.widgets.CustomToggleView
import com.app.youzhuang.widgets.image.AppImageView

class CReplyAdapter(view: RecyclerView) : PageRecyclerAdapter<Comment>(view, 5) {
    var onMoreClickListener: ((Int, Comment) -> Unit)? = null
    var onReplyClickListener: ((Int, Comment) -> Unit)? = null
    var onHeartClickListener: ((Int, Int) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }
    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Comment>(viewGroup, R.layout.item_child_comment) {
        init {
            itemView.run {
                // A row tap reports the reply and its position here; the parent turns this into a
                // reply event with that position as the reply index.
                setOnClickListener {
                    onReplyClickListener?.invoke(adapterPosition,getItem()!!)
                }
                findViewById<CustomToggleView>(R.id.btLike).setOnClickListener {
                    // Passes the reply's comment id; the parent adapter forwards it alongside this
                    // position.
                    onHeartClickListener?.invoke(adapterPosition,getItem()!!.comment_idx)
                }
                findViewById<ImageButton>(R.id.btMore).setOnClickListener {
                    onMoreClickListener?.invoke(adapterPosition,getItem()!!)
                }
            }
        }
        /**
         * username comes from the parent bind and is compared with mem_Nick by exact string
         * equality.
         */
        override fun bind(item: Comment, username: String) {
            super.bind(item)
            itemView.apply {
                val url="https://api.cosmetics.example"+item.mem_FilePath+item.mem_SaveFileNm
                findViewById<AppImageView>(R.id.ivAvatar).setImageUrl(url)
                findViewById<TextView>(R.id.tvComment).text=item.content
                findViewById<TextView>(R.id.tvDate).text=item.created_at
                findViewById<TextView>(R.id.tvNickName).text=item.mem_Nick
                findViewById<TextView>(R.id.tvLikeNumber).text=item.heart_cnt.toString()
                // Only is_heart equal to 1 selects the toggle; 0 or any other value leaves it
                // unselected.
                findViewById<CustomToggleView>(R.id.btLike).setSelector(item.is_heart==1)
                (item.mem_Nick==username).show(findViewById<TextView>(R.id.tvAuthor))
            }
        }
    }
}
