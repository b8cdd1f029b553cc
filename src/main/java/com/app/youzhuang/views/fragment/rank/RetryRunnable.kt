package com.app.youzhuang.views.fragment.rank

import androidx.viewpager2.widget.ViewPager2
import com.app.youzhuang.R

/**
 * Moves a guest from "for you" to the ranking page once the pager is attached, and ends the
 * start-up phase of [RankFragment.init].
 */
internal class RetryRunnable(private val fragment: RankFragment) : Runnable {
    override fun run() {
        // Without a view nothing happens, and init stays as it was.
        val pager = fragment.view?.findViewById<ViewPager2>(R.id.vpRank) ?: return
        fragment.init = false
        // Jumps to ranking without a scroll animation.
        pager.setCurrentItem(1, false)
    }
}
