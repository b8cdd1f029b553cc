/*
 * Shows Product names as plain text rows and reports a tapped row's name to the adapter's
 * callback, which each holder reads at tap time.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Product
import kotlinx.android.synthetic.main.item_product_cate.view.*

class ProductCateAdapter(view: RecyclerView) : RecyclerAdapter<Product>(view) {
  // Receives the tapped product's name, or an empty string when that name is null; while null,
  // taps are ignored.
  var onItemClickListener: ((String) -> Unit)? = null

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return ItemViewHolder(parent)
  }

  inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Product>(viewGroup, R.layout.item_product_cate) {

    init {
      // Registered once per holder; item is read at tap time, so a recycled holder reports its
      // latest bind and nothing fires before the first bind.
      itemView.setOnClickListener {
        item?.run { onItemClickListener?.invoke(productName.orEmpty()) }
      }
    }

    override fun bind(item: Product) {
      super.bind(item)

      itemView.apply {
        tvProductName.text = item.productName
      }
    }
  }
}
