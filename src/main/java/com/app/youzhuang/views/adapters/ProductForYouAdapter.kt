/*
 * Shows Product cards with image, name and brand, and passes the tapped product's id to
 * onItemClickListener. The image URL joins a fixed host prefix, filePath and imageUrl, with
 * default_product as the placeholder drawable.
 */
package com.app.youzhuang.views.adapters

import android.annotation.SuppressLint
import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Product
import kotlinx.android.synthetic.main.item_product_for_you_home.view.*

class ProductForYouAdapter(view: RecyclerView) : RecyclerAdapter<Product>(view) {
  // Receives productId of the tapped row; left null, taps do nothing.
  var onItemClickListener: ((Int) -> Unit)? = null

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return ItemViewHolder(parent)
  }

  inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Product>(viewGroup, R.layout.item_product_for_you_home) {

    init {
      // Reads the holder's item at click time rather than at construction, since init runs before
      // any bind.
      itemView.setOnClickListener {
        item!!.run {
          onItemClickListener?.invoke(productId)
        }
      }
    }

    @SuppressLint("SetTextI18n")
    override fun bind(item: Product) {
      super.bind(item)
      itemView.apply {
        // Plain concatenation: any slashes between host, filePath and imageUrl must already be in
        // those values.
        ivAvatar.setImageUrlHolder("https://api.example" + item.filePath + item.imageUrl, R.drawable.default_product)
        tvProductName.text = item.productName
        tvBrandName.text = item.brandName
      }
    }
  }
}
