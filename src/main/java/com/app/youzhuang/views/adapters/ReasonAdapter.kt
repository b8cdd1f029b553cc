/*
 * Shows a non-paged list of plain strings in the item_search_category layout, centring each label,
 * and hands the tapped string to onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.Gravity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import kotlinx.android.synthetic.main.item_search_category.view.*

class ReasonAdapter(view: RecyclerView) : RecyclerAdapter<String>(view) {

    var onItemClickListener: ((String) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<String>(viewGroup, R.layout.item_search_category) {
        init {
            itemView.setOnClickListener {
                // Passes the bound string itself; the !! throws if the holder has no item yet.
                onItemClickListener?.invoke(item!!)
            }
        }

        override fun bind(item: String) {
            super.bind(item)
            with(itemView) {
                // Set on every bind; SCategoryAdapter uses the same layout without changing
                // gravity.
                tvCategory.gravity = Gravity.CENTER
                tvCategory.text = item
            }
        }
    }
}
