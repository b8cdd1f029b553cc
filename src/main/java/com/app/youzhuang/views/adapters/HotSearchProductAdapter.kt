/*
 * Shows hot-search keywords as RecyclerView rows, one Keyword per row with its text in tvKeyword.
 * A tap reports only the keyword string through onItemClickListener. The click handler is wired
 * once per holder in init and reads item when the tap happens, not when the holder is built.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.models.Keyword

import kotlinx.android.synthetic.main.item_hot_search_product.view.*

class HotSearchProductAdapter(view: RecyclerView) : RecyclerAdapter<Keyword>(view) {

    // Receives the Keyword's text rather than the Keyword object; while null, taps are ignored.
    var onItemClickListener: ((String) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Keyword>(viewGroup, R.layout.item_hot_search_product) {

        init {
            // set item click listener
            itemView.setOnClickListener {
                // item!! throws if a tap arrives while the holder has no item.
                onItemClickListener?.invoke(item!!.keyword)
            }
        }

        override fun bind(item: Keyword) {
            super.bind(item)

            itemView.apply {
                // key word
                tvKeyword.text = item.keyword
            }
        }

    }

}
