/*
 * Shows Product rows (item_add_product) in a paged list and reports the tapped row's productId to
 * onItemClickListener. isDetail is read at bind time and picks one of two modes. In edit mode the
 * clear button is visible and removes the row from the adapter's own data. In detail mode that
 * button is hidden and each row is narrowed to three quarters of the device width. Set isDetail
 * before rows bind, because rows that are already bound keep the mode they were bound with.
 */
package com.app.youzhuang.views.adapters

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.deviceWidth
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Product
import kotlinx.android.synthetic.main.item_add_product.view.*

class AddProductAdapter(view: RecyclerView) : PageRecyclerAdapter<Product>(view, AppConst.Api.NUMBER_ITEM_PAGE) {

    var isDetail = false
    var onItemClickListener: ((productId: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Product>(viewGroup, R.layout.item_add_product) {
        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val product = getItem()
                    // Throws if the holder has no item or productId is null, and this happens even
                    // when no listener is set.
                    val productId = product?.productId!!
                    onItemClickListener?.invoke(productId)
                }
            })
            itemView.btClear.setOnClickListener {
                // Removes by the holder's current adapter position, which is NO_POSITION (-1) once
                // the row is already being removed, as on a second quick tap.
                if (adapterPosition != RecyclerView.NO_POSITION) removeItem(adapterPosition)
            }
        }

        @SuppressLint("SetTextI18n")
        override fun bind(item: Product) {
            super.bind(item)
            itemView.apply {
                (!isDetail).show(btClear)
                if (isDetail) {
                    // The cast assumes the row's context is an Activity and throws
                    // ClassCastException otherwise.
                    val width = (this.context as Activity).deviceWidth()
                    // Integer math that truncates: a width of 1080 gives 270 and then 810, and
                    // 1083 also gives 270 and then 810.
                    val mWidth = width.div(4).times(3)
                    main.layoutParams.width = mWidth
                }
                val url =
                    "https://api.shop-service.example" + item.filePath + item.imageUrl
                ivAvatar.setImageUrl(url)
                tvProductName.text = item.productName
                tvBrandName.text = item.brandName
                ratingBar.rating = item.rating
                tvNumberRating.text = item.rating.toString()
                tvReviewNumber.text =
                    String.format(context.getString(R.string.text_review_number_format), item.numberReview)
            }
        }
    }

    // Removes the row locally and notifies a single removal, so later rows shift up without a full
    // rebind. pos must lie in 0 until the list size, or removeAt throws IndexOutOfBoundsException.
    fun removeItem(pos: Int) {
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }
}
