/*
 * Shows events in a paged list, where each row's cover image is the same fixed drawable sized to
 * the screen width less both side margins. The bound Event is kept by the holder but never read in
 * bind. The row click handler does nothing, and onItemClickListener is never invoked here.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.util.DisplayMetrics
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.models.Event
import com.app.youzhuang.widgets.image.AppImageView

class EventAdapter(view: RecyclerView) : PageRecyclerAdapter<Event>(view, AppConst.Api.NUMBER_ITEM_PAGE) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ItemViewHolder(parent)

    var onItemClickListener: ((Event) -> Unit)? = null

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Event>(viewGroup, R.layout.item_event) {
        init {
            itemView.setOnClickListener { }
        }

        override fun bind(item: Event) {
            super.bind(item)
            itemView.apply {
                // Metrics come from the hosting Activity's display, so the item view's context
                // must be an Activity or the cast throws.
                val metrics = DisplayMetrics()
                (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
                // Reserves one size_15 margin on each side. For example, a 1080 px wide display
                // with size_15 at 45 px gives 1080 − 90 = 990 px.
                val width = metrics.widthPixels - context.resources.getDimensionPixelOffset(R.dimen.size_15) * 2
                findViewById<AppImageView>(R.id.ivCover)
                    .loadImageResize(R.drawable.img_check_01, width)
            }
        }
    }
}
