/*
 * Shows a list of plain strings, one per row, each written unchanged into tvInfo. There is no
 * callback to set.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R

import kotlinx.android.synthetic.main.item_info.view.*

class InfoAdapter(view: RecyclerView) : RecyclerAdapter<String>(view) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<String>(viewGroup, R.layout.item_info) {

        /**
         * Setting even an empty listener makes the row clickable, so taps are consumed here and
         * reported nowhere.
         */
        init {
            // set item click listener
            itemView.setOnClickListener { }
        }

        override fun bind(item: String) {
            super.bind(item)

            itemView.apply {

                // info
                tvInfo.text = item
            }
        }

    }

}
