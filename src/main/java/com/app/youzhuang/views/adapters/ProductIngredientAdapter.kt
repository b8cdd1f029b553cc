/*
 * Pages Rank entries in chunks of AppConst.Api.NUMBER_ITEM_PAGE and binds each to a row with
 * image, name, brand, a hashtag list of skin troubles and formatted review and favorite counts.
 * Tapping a row passes the bound item's product name to onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.annotation.SuppressLint
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.models.Rank
import kotlinx.android.synthetic.main.item_product_ingredient.view.*

class ProductIngredientAdapter(view: RecyclerView) : PageRecyclerAdapter<Rank>(view, AppConst.Api.NUMBER_ITEM_PAGE) {
  // Gets an empty string when the product name is null.
  var onItemClickListener: ((String) -> Unit)? = null

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return ItemViewHolder(parent)
  }

  inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Rank>(viewGroup, R.layout.item_product_ingredient) {

    init {
      itemView.setOnClickListener {
        item?.run { onItemClickListener?.invoke(productName.orEmpty()) }
      }
    }

    @SuppressLint("SetTextI18n")
    override fun bind(item: Rank) {
      super.bind(item)

      itemView.apply {
        ivAvatar.setImageUrl("https://api.example" + item.filePath + item.imageUrl)
        tvProductName.text = item.productName
        tvBrandName.text = item.brandName

        // skinTrouble is a comma-separated list; null gives a null array and leaves result empty,
        // so the view is cleared rather than keeping a recycled row's tags.
        val skinTroubleArray = item.skinTrouble?.split(",")?.toTypedArray()
        var result = ""

        // Each part becomes a hashtag plus a space, untrimmed: "dry,oily" gives "#dry #oily ", and
        // "dry, oily" gives "#dry # oily ".
        skinTroubleArray?.forEach {
          result += "#$it "
        }

        tvSkinTrouble.text = result
        tvReviewNumber.text = item.numberReview.formatNumber()
        tvFavoriteNumber.text = item.numberFavorite.formatNumber()
      }
    }
  }
}
