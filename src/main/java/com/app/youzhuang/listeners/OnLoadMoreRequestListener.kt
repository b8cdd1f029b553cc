/*
 * Scroll listener that calls the subclass's onLoadMore when the list nears its end, or nears its
 * start when reverse is set. It checks on every scroll event, so it can fire many times in a row.
 */
package com.app.youzhuang.listeners

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class OnLoadMoreRequestListener(private val threshold: Int, private val reverse: Boolean) :
    RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Any layout manager that is not a LinearLayoutManager makes this cast throw.
        val layout: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        val totalItemCount = layout.itemCount
        if (!reverse) {
            // With 50 items and threshold 5, last visible position 45 gives 45 + 5 >= 50, so a
            // downward scroll triggers a load.
            if (layout.findLastVisibleItemPosition() + threshold >= totalItemCount && dy > 0) {
                onLoadMore()
            }
        } else {
            // Reverse mode requires an upward scroll, with the first visible position within
            // threshold of the top.
            if (layout.findFirstVisibleItemPosition() - threshold <= 0 && dy < 0) {
                onLoadMore()
            }
        }
    }

    protected abstract fun onLoadMore()
}
