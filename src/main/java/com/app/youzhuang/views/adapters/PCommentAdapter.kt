/*
 * Lists product reviews page by page, each row showing the author, rating, text, keywords,
 * counters and a nested list of review images. Taps on the more icon and the comment button call
 * back with the holder's current position and review. The screen then passes that position to
 * removeItem or updateLike, which change items().data and refresh the row. The more icon depends
 * on the review's nickname matching the userName given to bind.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Review
import kotlinx.android.synthetic.main.item_comment_product.view.*

class PCommentAdapter(view: RecyclerView) : PageRecyclerAdapter<Review>(view, AppConst.Api.NUMBER_ITEM_PAGE) {
    var onLikeClickListener: ((Int, Review) -> Unit)? = null
    var onMoreClickListener: ((Int, Review) -> Unit)? = null

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Review>(viewGroup, R.layout.item_comment_product) {
        init {
            itemView.apply {
                // adapterPosition is read when tapped, not at bind, so it still matches after rows
                // above are removed.
                ivMore.setOnClickListener { item?.let { onMoreClickListener?.invoke(adapterPosition, it) } }
                btComment.setOnClickListener { item?.let { onLikeClickListener?.invoke(adapterPosition, it) } }
            }
        }

        override fun bind(item: Review, userName: String) {
            super.bind(item)
            itemView.apply {
                val url = "https://api.shop.example${item.mem_headimg_path}${item.mem_headimg_file}"
                ivAvatar.setAvatarUrl(url, R.drawable.ic_avatar_none)
                tvNickName.text = item.mem_nick
                tvSkinType.text = item.mem_skin_type
                ratingBar.rating = item.grade.toFloat()
                tvRating.text = item.grade.toString()
                tvDate.text = item.create_time
                tvContent.text = item.content

                // Keywords joined with "/"
                var keyword = ""
                // Example: keywords ["dry", "calm"] give "dry/calm"; an empty list leaves the text
                // empty.
                item.keywords.forEachIndexed { index, s ->
                    keyword += if (index == 0) s else "/${s}"
                }
                tvKeyword.text = keyword

                tvCommentNumber.text = formatNumber(item.report_cnt)
                btComment.setSelector(item.is_like)
                tvLikeNumber.text = formatNumber(item.like_cnt)

                // Ownership is judged by nickname text alone, not by any member id.
                val ownComment = item.mem_nick == userName
                ownComment show ivMore

                rvImage.run {
                    // A fresh ImageReviewAdapter is made on every bind. Each file name is joined
                    // after the base, a slash and img_path, and the list's emptiness is passed to
                    // show with rvImage.
                    val adapter = ImageReviewAdapter(rvImage)
                    val list = arrayListOf<String>()
                    item.img_file.forEach each@ {
                        list.add("https://api.shop.example/${item.img_path}${it}")
                    }
                    adapter.submitList(list)
                    list.isNotEmpty() show rvImage
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    // Removes the entry from the backing list before notifying, so the rows after it shift up by
    // one; pos must be a valid index of items().data.
    fun removeItem(pos: Int) {
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }

    // Changes the review in place and rebinds only that row, which reapplies the selector and the
    // like count in bind.
    fun updateLike(pos: Int, isHeart: Boolean, heartCount: Int) {
        items().data[pos].is_like = isHeart
        items().data[pos].like_cnt = heartCount
        notifyItemChanged(pos)
    }
}
