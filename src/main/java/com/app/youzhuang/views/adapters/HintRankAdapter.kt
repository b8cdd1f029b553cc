/*
 * Shows a horizontal strip of ranked products, each card about a 3.5th of the screen width. The
 * first three positions get crown icons one to three. The list order is the ranking, and clicks
 * pass the product to onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.deviceWidth
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.ProductTest

import kotlinx.android.synthetic.main.item_product_hint.view.*

class HintRankAdapter(view : RecyclerView) : RecyclerAdapter<ProductTest>(view) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ItemViewHolder(parent)

    var onItemClickListener: ((ProductTest) -> Unit)? = null

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<ProductTest>(viewGroup, R.layout.item_product_hint) {
        init {
            itemView.setOnClickListener { item?.let { onItemClickListener?.invoke(it) } }
        }
        override fun bind(item: ProductTest) {
            super.bind(item)
            itemView.apply {
                // Dividing by 3.5 leaves half a card showing at the edge. For example, 1080 px
                // gives 308.57, which toInt truncates to 308.
                val width = (context as Activity).deviceWidth() / 3.5

                main.layoutParams.width = width.toInt()

                // image_path and image_file are joined with no separator between them.
                val path = "https://api.cosmetics.example${item.image_path}${item.image_file}"
                ivAvatar.setImageUrl(path)
                tvProductName.text = item.name
                tvBrandName.hide()
                // Rank comes from adapterPosition, so crowns follow list order. The else branch
                // hides the crown on recycled views that had one.
                when (adapterPosition)
                {
                    0 -> {
                        ivCrown.setImageResource(R.drawable.ic_crown_one)
                        ivCrown.show()
                    }
                    1 -> {
                        ivCrown.setImageResource(R.drawable.ic_crown_two)
                        ivCrown.show()
                    }
                    2 -> {
                        ivCrown.setImageResource(R.drawable.ic_crown_three)
                        ivCrown.show()
                    }
                    else -> {
                        ivCrown.hide()
                    }
                }
            }
        }
    }
}
