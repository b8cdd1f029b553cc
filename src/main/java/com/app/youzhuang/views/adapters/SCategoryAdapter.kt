/*
 * Lists Category items by their cateoneName in the item_search_category layout, without paging,
 * and reports the tapped Category through onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Category
import kotlinx.android.synthetic.main.item_search_category.view.*

class SCategoryAdapter(view: RecyclerView) :
    RecyclerAdapter<Category>(view) {

    var onItemClickListener: ((Category) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Category>(viewGroup, R.layout.item_search_category) {
        init {
            itemView.setOnClickListener {
                // The !! requires the holder to have an item when clicked.
                onItemClickListener?.invoke(item!!)
            }
        }

        override fun bind(item: Category) {
            super.bind(item)
            with(itemView) {
                // Only the text is set, so label alignment comes from the layout, unlike
                // ReasonAdapter, which forces centre gravity.
                tvCategory.text = item.cateoneName
            }
        }
    }
}
