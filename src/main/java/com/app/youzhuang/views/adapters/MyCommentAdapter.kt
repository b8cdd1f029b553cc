/*
 * Pages a list of Int items into item_my_comment rows, with AppConst.Api.NUMBER_ITEM_PAGE as the
 * page size. Binding writes no item data into the view; it only hides btClear. A tap hands the
 * row's Int to onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.hide

import kotlinx.android.synthetic.main.item_my_comment.view.*

class MyCommentAdapter(view: RecyclerView) : PageRecyclerAdapter<Int>(view, AppConst.Api.NUMBER_ITEM_PAGE) {

    // Receives the bound Int itself; while null, taps are ignored.
    var onItemClickListener: ((Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Int>(viewGroup, R.layout.item_my_comment) {

        init {
            // set item click listener
            itemView.setOnClickListener {
                // item!! throws if a tap arrives while the holder has no item.
                onItemClickListener?.invoke(item!!)
            }
        }

        override fun bind(item: Int) {
            super.bind(item)

            itemView.apply {
                // Done on every bind, so a recycled row has btClear hidden again.
                btClear.hide()
            }
        }

    }

}
