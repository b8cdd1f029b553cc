/*
 * Pages new products into rows, with AppConst.Api.NUMBER_ITEM_PAGE as the page size. Each row
 * shows the image, product and brand names, skin-trouble hashtags and like and review counts. An
 * optional 1-based rank is shown when isShowPosition is set. A tap reports only the product's
 * productId.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.plus
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Product

import kotlinx.android.synthetic.main.item_new_product.view.*

class NewProductAdapter(view: RecyclerView) : PageRecyclerAdapter<Product>(view, AppConst.Api.NUMBER_ITEM_PAGE) {

    // Receives productId, not the Product; while null, taps are ignored.
    var onItemClickListener: ((Int) -> Unit)? = null
    // Read on each bind, so changing it only affects rows bound afterwards, unless the list is
    // refreshed.
    var isShowPosition: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Product>(viewGroup, R.layout.item_new_product) {

        init {
            // set item click listener
            itemView.setOnClickListener {
                item!!.productId
                // callback
                onItemClickListener?.invoke(item!!.productId)
            }
        }

        override fun bind(item: Product) {
            super.bind(item)

            itemView.apply {

                // image of product
                val url = "https://api.cosmetics.example" + item.filePath + item.imageUrl
                // The URL is the fixed host plus filePath plus imageUrl, with no separators added.
                // default_product is passed as the placeholder.
                ivAvatar.setImageUrlHolder(url, R.drawable.default_product)

                tvProductName.text = item.productName
                tvBrandName.text = item.brandName

                // Builds hashtags from a comma list: "dry,acne" gives "#dry #acne ", with a
                // trailing space. A null skinTrouble leaves the text empty. Split does not trim,
                // so "dry, acne" gives "#dry # acne ".
                var skinTrouble = ""
                val skinArr = item.skinTrouble?.split(",")?.toTypedArray()
                if (skinArr != null) {
                    for(i in skinArr)
                    {
                        skinTrouble += "#" + i + " "
                    }
                }
                tvSkinTrouble.text = skinTrouble

                // position
                // A project infix extension that toggles both likeLayout and tvPosition based on
                // isShowPosition.
                isShowPosition show likeLayout + tvPosition
                // The rank is set even when it is hidden, counting from 1 at position 0.
                tvPosition.text = (adapterPosition + 1).toString()

                // number of like
                tvFavoriteNumber.text = item.heartCnt.toString()

                // number of review
                tvReviewNumber.text = item.numberReview.toString()
            }
        }
    }

}
