package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.models.SkinTestResult

import kotlinx.android.synthetic.main.item_check_skin.view.*

class SkinTypeAdapter(view: RecyclerView) : RecyclerAdapter<SkinTestResult>(view) {

    var mRadioButton: RadioButton? = null

    // The row checked, kept by its item, since a recycled view may bind another row.
    private var mChecked: SkinTestResult? = null

    var onItemClickListener: ((isCheck: Boolean, position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<SkinTestResult>(viewGroup, R.layout.item_check_skin) {

        init {
            itemView.setOnClickListener { }
            itemView.rbSkin.setOnClickListener {
                // Only one radio button stays checked across the list
                mRadioButton?.isChecked = false
                // Remembers this view, to uncheck it on the next click, and the row it shows.
                mRadioButton = itemView.rbSkin
                mChecked = item
                // Reports the button's state after the click together with the adapter position,
                // not a SkinTestResult id.
                onItemClickListener?.invoke(itemView.rbSkin.isChecked, adapterPosition)
            }
        }

        override fun bind(item: SkinTestResult) {
            super.bind(item)
            itemView.rbSkin.text = item.type
            itemView.rbSkin.isChecked = item === mChecked
            if (item === mChecked) mRadioButton = itemView.rbSkin
        }
    }
}
