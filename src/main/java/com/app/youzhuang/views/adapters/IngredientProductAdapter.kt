/*
 * Lists a product's ingredient elements, one row each with name, purpose and a numeric risk score.
 * The score is drawn on a colored badge whose background depends on the risk range. A tap passes
 * the whole Element to onItemClickListener, or does nothing while that listener is null.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.models.Element

import kotlinx.android.synthetic.main.item_ingredient_detail.view.*

class IngredientProductAdapter(view: RecyclerView) : RecyclerAdapter<Element>(view) {

    var onItemClickListener: ((Element) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Element>(viewGroup, R.layout.item_ingredient_detail) {

        init {
            // set item click listener
            itemView.setOnClickListener {
                // item!! throws if a tap arrives while the holder has no item.
                onItemClickListener?.invoke(item!!)
            }
        }

        override fun bind(item: Element) {
            super.bind(item)

            itemView.apply {

                // name
                tvName.text = item.name

                // security risk
                tvSecurityRisk.text = item.risk.toString()

                // purpose
                tvPurpose.text = item.use

                // The ranges decide the badge: risk 2 picks the green circle, 5 the orange one and
                // 10 the bittersweet one. A risk of 0 or below gets a transparent color instead of
                // a drawable. A risk above 10 matches no branch, so this bind sets no background
                // for it.
                when (item.risk) {
                    in 1..2 -> {
                        tvSecurityRisk.setBackgroundResource(R.drawable.circle_green)
                    }
                    in 3..6 -> {
                        tvSecurityRisk.setBackgroundResource(R.drawable.circle_orange)
                    }
                    in 7..10 -> {
                        tvSecurityRisk.setBackgroundResource(R.drawable.circle_bittersweet)
                    }
                    in Int.MIN_VALUE..0 -> {
                        // setBackgroundColor replaces any circle drawable left on this view by an
                        // earlier bind.
                        tvSecurityRisk.setBackgroundColor(
                            ContextCompat.getColor(
                                context,
                                android.R.color.transparent
                            )
                        )
                    }
                }
            }
        }

    }

}
