/*
 * Shows Event items in a paged RecyclerView, with the page size taken from
 * AppConst.Api.NUMBER_ITEM_PAGE and each row inflated from item_benefit by ItemViewHolder. Beyond
 * the base bind, binding reads none of the Event's fields and always shows the same drawable,
 * sized to the screen width minus the side insets.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.util.DisplayMetrics
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.models.Event
import kotlinx.android.synthetic.main.item_benefit.view.*

class BenefitAdapter(view: RecyclerView) : PageRecyclerAdapter<Event>(view, AppConst.Api.NUMBER_ITEM_PAGE) {
    var onItemClickListener: ((Event) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemViewHolder(parent)

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Event>(viewGroup, R.layout.item_benefit) {
        init {
            itemView.setOnClickListener {
            }
        }

        override fun bind(item: Event) {
            super.bind(item)
            with(itemView) {
                // The holder's context must be an Activity, or the cast on the next line throws
                // ClassCastException.
                val metrics = DisplayMetrics()
                (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
                // The target width is the display width minus size_15 on each side; for example,
                // 1080 px with size_15 at 45 px gives 990 px.
                ivCover.loadImageResize(R.drawable.img_point_01, metrics.widthPixels - context.resources.getDimensionPixelOffset(R.dimen.size_15) * 2)
            }
        }
    }
}
