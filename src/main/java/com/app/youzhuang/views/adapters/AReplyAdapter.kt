/*
 * Shows reply comments (ArticleComment) as item_child_comment rows in a paged list. Taps on the
 * whole row, the like button and the more button go to three optional callbacks that the owner
 * sets. Each holder wires its listeners once, in init, and reads the bound item only when a click
 * happens, so a recycled holder always reports its current reply. Every callback receives the
 * holder's adapterPosition along with the item or its comment id.
 */
package com.app.youzhuang.views.adapters

import android.annotation.SuppressLint
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.ArticleComment
import kotlinx.android.synthetic.main.item_child_comment.view.*

class AReplyAdapter(view: RecyclerView) : PageRecyclerAdapter<ArticleComment>(view, 5) {
    var onReplyClickListener: ((Int, ArticleComment) -> Unit)? = null
    var onHeartClickListener: ((Int, Int) -> Unit)? = null
    var onMoreClickListener: ((Int, ArticleComment) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<ArticleComment>(viewGroup, R.layout.item_child_comment) {
        init {
            itemView.setOnClickListener {
                // getItem()!! throws if the holder has no bound item; adapterPosition can be
                // NO_POSITION (-1) while the row is being removed.
                onReplyClickListener?.invoke(adapterPosition, this.getItem()!!)
            }
            itemView.btLike.setOnClickListener {
                val item = this.getItem()
                // Passes the reply's comment id; the !! throws if the holder has no item.
                onHeartClickListener?.invoke(adapterPosition, item!!.comment_idx)
            }
            itemView.btMore.setOnClickListener {
                val item = this.getItem()
                onMoreClickListener?.invoke(adapterPosition, item!!)
            }
        }

        @SuppressLint("SetTextI18n")
        override fun bind(item: ArticleComment, username: String) {
            super.bind(item)
            itemView.apply {
                // Plain concatenation with no separator, so mem_FilePath must begin with "/" and
                // end with one, e.g. "/m/" + "a.jpg".
                val url =
                    "https://api.shop-service.example" + item.mem_FilePath + item.mem_SaveFileNm
                ivAvatar.setImageUrl(url)
                tvComment.text = item.content
                tvDate.text = item.add_time
                tvNickName.text = item.mem_Nick
                tvLikeNumber.text = item.thumbs_up_cnt.toString()
                // Liked state is shown only when is_thumbs_up is exactly 1; 0 or any other value
                // shows the button unliked.
                btLike.setSelector(item.is_thumbs_up == 1)
                (item.mem_Nick == username).show(tvAuthor)
            }
        }

    }
}
