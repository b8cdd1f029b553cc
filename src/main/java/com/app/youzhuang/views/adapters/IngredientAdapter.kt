/*
 * Shows a ranked, paged list of ingredients. Each row gets the name, a 1-based rank and formatted
 * review and like counts. Paging comes from PageRecyclerAdapter, with
 * AppConst.Api.NUMBER_ITEM_PAGE as the page size. A tap passes the whole Ingredient to
 * onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.extensions.formatString
import com.app.youzhuang.models.Ingredient

import kotlinx.android.synthetic.main.item_ingredient.view.*

class IngredientAdapter(view: RecyclerView) : PageRecyclerAdapter<Ingredient>(view, AppConst.Api.NUMBER_ITEM_PAGE) {

    // Receives the full Ingredient; while null, taps are ignored.
    var onItemClickListener: ((Ingredient) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Ingredient>(viewGroup, R.layout.item_ingredient) {

        init {
            // set item click listener
            itemView.setOnClickListener {
                // item!! throws if a tap arrives while the holder has no item.
                onItemClickListener?.invoke(item!!)
            }
        }

        /**
         * The rank is not a field of Ingredient; it comes from adapterPosition, so position 0
         * shows 1 and position 9 shows 10. It is only refreshed when the row is bound again, so
         * inserts or removals above a row leave its number stale until rebind.
         */
        override fun bind(item: Ingredient) {
            super.bind(item)

            itemView.apply {

                // product name
                tvProductName.text = item.name

                // position
                tvPosition.text = (adapterPosition + 1).formatString()

                // number of review
                tvReviewNumber.text = formatNumber(item.countReview)

                // number of like
                tvFavoriteNumber.text = formatNumber(item.countLike)
            }
        }

    }

}
