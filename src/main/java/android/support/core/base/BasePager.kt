/*
 * Fits holder-based pages into PagerAdapter. instantiateItem makes a holder for the position's
 * view type, binds the item, adds the holder's view and returns the holder as the page key.
 * destroyItem recycles that holder and removes its view. isViewFromObject matches a page to its
 * key by the holder's view.
 */
package android.support.core.base

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * A view pager adapter whose pages are PagerHolders.
 */
abstract class BasePager : PagerAdapter() {
    abstract fun onCreateViewHolder(container: ViewGroup, viewType: Int): PagerHolder<*>

    abstract fun getItem(position: Int): Any?

    open fun getItemViewType(position: Int) = 0

    @Suppress("UNCHECKED_CAST")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val holder = onCreateViewHolder(container, getItemViewType(position)) as PagerHolder<Any>
        holder.position = position
        // A null item leaves the new holder unbound.
        getItem(position)?.let { holder.bind(it) }
        container.addView(holder.itemView)
        return holder
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val holder = obj as PagerHolder<*>
        holder.onRecycled()
        container.removeView(holder.itemView)
    }

    override fun isViewFromObject(view: View, obj: Any) = (obj as PagerHolder<*>).itemView == view
}
