/*
 * Lists years in a RecyclerView, each row showing its number. A tap passes the row's year to the
 * single listener set through setOnItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R

/**
 * One row a year; a tap hands the year to the listener.
 */
class ChooseYearAdapter(view: RecyclerView) : RecyclerAdapter<Int>(view) {
    /**
     * This stays null until it is set, and taps before then do nothing.
     */
    private var onItemClickListener: ((Int) -> Unit)? = null

    fun setOnItemClickListener(function: (Int) -> Unit) {
        onItemClickListener = function
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Int>(viewGroup, R.layout.item_choose_year) {
        init {
            // The year is read from the bound item at tap time. A recycled holder therefore
            // reports the year it shows now, and a holder that was never bound reports nothing.
            itemView.setOnClickListener { item?.let { onItemClickListener?.invoke(it) } }
        }

        override fun bind(item: Int) {
            super.bind(item)
            itemView.findViewById<TextView>(R.id.tvYear).text = item.toString()
        }
    }

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = ItemViewHolder(parent)
}
