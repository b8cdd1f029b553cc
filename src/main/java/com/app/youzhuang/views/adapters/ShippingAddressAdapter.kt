/*
 * Lists shipping addresses in pages and sends the position of a tapped row to onItemClickListener.
 * Items are plain Ints, and the row's content does not depend on their value: bind(Any) casts the
 * item to Int and forwards it to bind(Int), which only shows or hides the default label based on
 * the row's position.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.show

import kotlinx.android.synthetic.main.item_shipping_address.view.*

class ShippingAddressAdapter(view: RecyclerView) : PageRecyclerAdapter<Int>(view, AppConst.Api.NUMBER_ITEM_PAGE) {

    var isUse: Boolean = false

    var onItemClickListener: ((position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Any>(viewGroup, R.layout.item_shipping_address) {

        init {
            itemView.setOnClickListener { onItemClickListener?.invoke(adapterPosition) }
        }

        override fun bind(item: Any) {
            // Any item that is not an Int fails here with a ClassCastException.
            bind(item as Int)
        }

        fun bind(item: Int) {
            super.bind(item)
            // The first address is the default one
            val isVisible = (adapterPosition == 0)
            isVisible.show(itemView.tvDefault)
        }
    }
}
