/*
 * Lists review images from plain strings, one per row. Each string is handed to the project's
 * setImageUrl extension on ivImage together with the R.dimen.size_5 resource. Rows carry no
 * callback, and taps on them are consumed without effect.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R

import kotlinx.android.synthetic.main.item_image_review.view.*

class ImageReviewAdapter(view: RecyclerView) :
    RecyclerAdapter<String>(view) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<String>(viewGroup, R.layout.item_image_review) {

        init {
            // clicks on the item do nothing
            itemView.setOnClickListener { }
        }

        /**
         * The string goes to setImageUrl as it is. Unlike ImageAdapter and NewProductAdapter, this
         * code adds no host prefix.
         */
        override fun bind(item: String) {
            super.bind(item)

            itemView.apply {

                // set image
                ivImage.setImageUrl(item, R.dimen.size_5)

            }
        }
    }

}
