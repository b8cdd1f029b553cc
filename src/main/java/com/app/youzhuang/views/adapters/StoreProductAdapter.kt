/*
 * Binds paged product records into the weekly product card: an image loaded from a built URL with
 * a placeholder, the name and brand, formatted review and heart counts, and the grade shown both
 * as stars and as text. A tap sends the product id to onItemClickListener. Every bind makes the
 * rating block visible and hides the rating count and crown icon, so a recycled card never keeps
 * them from an earlier state.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.models.SProduct

import kotlinx.android.synthetic.main.item_product_weekly.view.*

class StoreProductAdapter(view: RecyclerView) : PageRecyclerAdapter<SProduct>(view, AppConst.Api.NUMBER_ITEM_PAGE) {

    var isShowRating: Boolean = false
    var isShowIconRating: Boolean = true

    var onItemClickListener: ((id: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<SProduct>(viewGroup, R.layout.item_product_weekly) {

        init {
            // item!! relies on the holder having been bound before any tap; an unbound holder
            // would throw here.
            itemView.setOnClickListener { onItemClickListener?.invoke(item!!.id) }
        }

        override fun bind(item: SProduct) {
            super.bind(item)
            // img_path and img_file are joined with no separator, so the path part has to end with
            // one.
            val imageUrl = "https://api.shop.example" + item.img_path + item.img_file
            itemView.ivAvatar.setImageUrlHolder(imageUrl, R.drawable.default_product)
            itemView.tvProductName.text = item.name
            itemView.tvBrandName.text = item.brand
            itemView.tvReviewNumber.text = formatNumber(item.review_cnt)
            itemView.tvFavoriteNumber.text = formatNumber(item.heart_cnt)
            itemView.ratingLayout.visibility = View.VISIBLE
            itemView.ratingBar.rating = item.grade
            itemView.tvRating.text = item.grade.toString()
            itemView.tvNumberRating.hide()
            itemView.ivCrown.hide()
        }
    }
}
