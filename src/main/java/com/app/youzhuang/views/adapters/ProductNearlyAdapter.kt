/*
 * Lays out Product cards at a third of the screen width after side gaps, with a square image whose
 * side follows the card's aspect ratio. Each bind reads display metrics and dimension resources,
 * sets image, name and brand, then rewrites the card width, horizontal margins and image sizes.
 * Taps pass the bound product's id to onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.util.DisplayMetrics
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Product
import kotlinx.android.synthetic.main.item_product_nearly_home.view.*

class ProductNearlyAdapter(view: RecyclerView) : RecyclerAdapter<Product>(view) {
  // Receives productId of the tapped card.
  var onItemClickListener: ((Int) -> Unit)? = null
  var onHeartClickListener: ((Int) -> Unit)? = null

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return ItemViewHolder(parent)
  }

  inner class ItemViewHolder(viewGroup: ViewGroup) :
      RecyclerHolder<Product>(viewGroup, R.layout.item_product_nearly_home) {

    init {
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
        val metrics = DisplayMetrics()
        // Needs an Activity context; the cast throws otherwise.
        context.run { (this as Activity).windowManager.defaultDisplay.getMetrics(metrics) }

        val size15 = context.resources.getDimension(R.dimen.size_15)
        val size6 = context.resources.getDimension(R.dimen.size_6)
        val size9 = context.resources.getDimension(R.dimen.size_9)
        // Screen width minus two size_15 and two size_6 gaps, split three ways; e.g. 1080 px with
        // size_15 = 45 px and size_6 = 18 px gives (1080 - 126) / 3 = 318.
        val cardWidth = ((metrics.widthPixels - ((size15 * 2) + (size6 * 2))) / 3).toInt()
        // Height is width * 22 / 29 in integer math: 318 gives 241.
        val cardHeight = cardWidth * 22 / 29
        ivAvatar.setImageUrlHolder("https://api.example" + item.filePath + item.imageUrl, R.drawable.default_product)
        tvProductName.text = item.productName
        tvBrandName.text = item.brandName

        main.layoutParams.width = cardWidth
        // Sets equal left and right margins of distance_4_point_5; the cast assumes main's layout
        // params are RecyclerView.LayoutParams, which holds only when main is attached directly to
        // the RecyclerView.
        containerView.context.resources.getDimension(R.dimen.distance_4_point_5).toInt().let { distance4point5 ->
          containerView.main.layoutParams.let { (it as RecyclerView.LayoutParams).setMargins(distance4point5, 0, distance4point5, 0) }
        }
        imageLayout.layoutParams.height = cardHeight
        // The image is a cardHeight square inside an area of the same height, so it is narrower
        // than the card.
        ivAvatar.layoutParams.width = cardHeight
        ivAvatar.layoutParams.height = cardHeight
      }
    }
  }
}
