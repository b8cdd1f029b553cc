/*
 * Shows a paged catalogue of goods redeemable with points, with image, name, remaining stock and
 * point price. Taps are split between two callbacks: the whole row goes to onItemClickListener and
 * the redeem button to onBuyClickListener. Both read the bound Good at tap time.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.models.Good
import kotlinx.android.synthetic.main.item_point_mall.view.*

class PointMallAdapter(view: RecyclerView) : PageRecyclerAdapter<Good>(view, AppConst.Api.NUMBER_ITEM_PAGE) {
    var onBuyClickListener: ((Good) -> Unit)? = null
    var onItemClickListener: ((Good) -> Unit)? = null
    var isUse = false

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Good>(viewGroup, R.layout.item_point_mall) {
        init {
            itemView.setOnClickListener { item?.let { onItemClickListener?.invoke(it) } }
            // The button consumes its own tap, so pressing it calls only onBuyClickListener and
            // not the row listener.
            itemView.findViewById<Button>(R.id.btRedeemNow).setOnClickListener { item?.let { onBuyClickListener?.invoke(it) } }
        }

        override fun bind(item: Good) {
            super.bind(item)
            itemView.apply {
                // The base is joined directly with image_path and image_file, with no separator
                // added between them.
                val url = "https://api.shop.example${item.image_path}${item.image_file}"
                ivAvatar.setImageUrl(url)
                tvContent.text = item.name
                // Stock is inserted unformatted into a fixed template string.
                tvNumber.text = "剩余 ${item.stock}件"
                tvPoint.text = item.point
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }
}
