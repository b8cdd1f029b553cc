/*
 * Binds a paged list of Rank items into the item_product_weekly layout, one ItemViewHolder per
 * row. Each row shows the product image, names, hashtag-style skin trouble tags and review and
 * favourite counts, plus a rank marker taken from the row's adapter position. Two flags set on the
 * adapter before binding choose the marker style and whether rating details appear. Clicks report
 * the product id through onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.formatString
import com.app.youzhuang.models.Rank
import kotlinx.android.synthetic.main.item_product_weekly.view.*

class RankAdapter(view: RecyclerView) :
    PageRecyclerAdapter<Rank>(view, AppConst.Api.NUMBER_ITEM_PAGE) {

    // Receives the clicked row's productId rather than the whole Rank.
    var onItemClickListener: ((Int) -> Unit)? = null
    var showRating = false
    // When true, positions 0 to 2 get crown images; when false every row shows a plain number.
    var isShowIconRating = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Rank>(viewGroup, R.layout.item_product_weekly) {
        init {
            itemView.setOnClickListener {
                // The !! assumes a bound item; a click on a holder with no item throws.
                val productId = item!!.productId
                onItemClickListener?.invoke(productId)
            }
        }

        override fun bind(item: Rank) {
            super.bind(item)
            with(itemView) {
                ivAvatar.setImageUrlHolder(
                    "https://api.shop.example" + item.filePath + item.imageUrl,
                    R.drawable.default_product
                )
                tvProductName.text = item.productName
                tvBrandName.text = item.brandName
                // A comma-separated string such as "dry,acne" becomes "#dry #acne " with a
                // trailing space; a null skinTrouble leaves the text empty.
                val skinTroubleArray = item.skinTrouble?.split(",")?.toTypedArray()
                var skinTroubleText = ""
                skinTroubleArray?.forEach { tag ->
                    skinTroubleText += "#$tag "
                }
                tvSkinTrouble.text = skinTroubleText
                tvReviewNumber.text = item.numberReview.formatNumber()
                tvFavoriteNumber.text = item.numberFavorite.formatNumber()
                // Both branches set tvPosition and ivCrown visibility on every bind, so a recycled
                // row never keeps a stale crown or number.
                if (isShowIconRating) {
                    // The first three positions show a crown instead of a number
                    when (adapterPosition) {
                        0 -> {
                            ivCrown.setImageResource(R.drawable.ic_crown_one)
                            tvPosition.isVisible = false
                            ivCrown.isVisible = true
                        }
                        1 -> {
                            ivCrown.setImageResource(R.drawable.ic_crown_two)
                            tvPosition.isVisible = false
                            ivCrown.isVisible = true
                        }
                        2 -> {
                            ivCrown.setImageResource(R.drawable.ic_crown_three)
                            tvPosition.isVisible = false
                            ivCrown.isVisible = true
                        }
                        else -> {
                            // adapterPosition is zero-based, so the fourth row (position 3) shows
                            // 4.
                            tvPosition.text = (adapterPosition + 1).toString()
                            tvPosition.isVisible = true
                            ivCrown.isVisible = false
                        }
                    }
                } else {
                    tvPosition.text = (adapterPosition + 1).formatString()
                    tvPosition.isVisible = true
                    ivCrown.isVisible = false
                }
                // Only the true branch touches ratingLayout; nothing here hides it when showRating
                // is false.
                if (showRating) {
                    ratingLayout.isVisible = true
                    ratingBar.rating = item.rating
                    tvRating.text = item.rating.toString()
                    tvNumberRating.text = "(${item.ratingCount})"
                }
            }
        }
    }
}
