/*
 * Binds PointShop items into cards sized from the screen width. Each bind reads the display
 * metrics, sets the name, brand and remote image, then resizes the card and its image area.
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
import com.app.youzhuang.models.PointShop
import kotlinx.android.synthetic.main.item_point_shop.view.*

class PointShopAdapter(view: RecyclerView) : RecyclerAdapter<PointShop>(view) {
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return ItemViewHolder(parent)
  }

  inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<PointShop>(viewGroup, R.layout.item_point_shop) {

    @SuppressLint("SetTextI18n")
    override fun bind(item: PointShop) {
      super.bind(item)
      itemView.apply {
        val metrics = DisplayMetrics()
        // The cast requires the item view's context to be an Activity; any other context throws
        // ClassCastException here.
        context.run { (this as Activity).windowManager.defaultDisplay.getMetrics(metrics) }
        // The card is the screen width divided by 2.5, and the image height is that times 47 / 70
        // in integer math; e.g. 1080 px gives 432, then 432 * 47 / 70 = 290.
        val mainSize = (metrics.widthPixels / 2.5).toInt()
        val avatarSize = mainSize * 47 / 70

        tvProductName.text = item.productName
        ivAvatar.setImageUrl("https://api.example" + item.filePath + item.image)
        tvBrandName.text = item.brandName

        main.layoutParams.width = mainSize
        imageView.layoutParams.height = avatarSize
      }
    }
  }

}
