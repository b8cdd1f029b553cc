/*
 * Binds a paged list of Product items into item_search_add_product rows with an image, product and
 * brand names, a star rating and a formatted review count; a tap hands the Product to
 * onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.models.Product
import kotlinx.android.synthetic.main.item_search_add_product.view.*

class SearchProductAdapter(view: RecyclerView) :
    PageRecyclerAdapter<Product>(view, AppConst.Api.NUMBER_ITEM_PAGE) {

    var onItemClickListener: ((Product) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Product>(viewGroup, R.layout.item_search_add_product) {
        init {
            itemView.setOnClickListener {
                onItemClickListener?.invoke(item!!)
            }
        }

        override fun bind(item: Product) {
            super.bind(item)
            with(itemView) {
                // Loaded with setImageUrl and no placeholder drawable, unlike RankAdapter, which
                // passes default_product.
                ivAvatar.setImageUrl("https://api.shop.example" + item.filePath + item.imageUrl)
                tvProductName.text = item.productName
                tvBrandName.text = item.brandName
                ratingBar.rating = item.rating
                // Shows the rating value's toString, such as "4.5" for a rating of 4.5f.
                tvNumberRating.text = "${item.rating}"
                // The review count fills the string resource text_review_number_format through
                // String.format.
                tvReviewNumber.text =
                    itemView.context.getString(R.string.text_review_number_format)
                        .format(item.numberReview)
            }
        }
    }
}
