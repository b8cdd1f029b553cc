/*
 * Paged list of orders whose items are plain Int values; a row tap passes that Int to
 * onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst

class OrderAdapter(view: RecyclerView) : PageRecyclerAdapter<Int>(view, AppConst.Api.NUMBER_ITEM_PAGE) {
    var onItemClickListener: ((Int) -> Unit)? = null

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Int>(viewGroup, R.layout.item_order) {
        init {
            itemView.setOnClickListener { item?.let { onItemClickListener?.invoke(it) } }
        }

        override fun bind(item: Int) {
            super.bind(item)
            // Only super.bind records the item, and no view is filled here, so every row shows the
            // item_order layout as inflated.
            itemView.apply {
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }
}
