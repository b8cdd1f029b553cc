/*
 * setViewPager builds the dots once from the pager's current page count and paints them for its
 * current item. After that, a page listener repaints every dot on each selection. Pages added to
 * the adapter later get no dot until setViewPager is called again.
 */
package com.app.youzhuang.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.app.youzhuang.R

/**
 * A row of dots, one per page of a ViewPager; the dot of the current page takes the primary
 * colour.
 */
class CircleIndicator : LinearLayout {

    private var mViewPager: ViewPager? = null

    private val mPageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = select(position)
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /** Makes one dot for each page the pager has now and follows its page changes. */
    fun setViewPager(viewPager: ViewPager) {
        // Detaching from the previous pager first stops its page changes from repainting these
        // dots.
        mViewPager?.removeOnPageChangeListener(mPageListener)
        mViewPager = viewPager
        viewPager.addOnPageChangeListener(mPageListener)
        removeAllViews()
        // With no adapter the count is 0, so no dots are added and select has nothing to paint.
        val count = viewPager.adapter?.count ?: 0
        val size = resources.getDimensionPixelSize(R.dimen.size_6)
        val margin = resources.getDimensionPixelSize(R.dimen.size_3)
        // Each dot is a size_6 square with size_3 margins left and right, so neighbouring dots sit
        // two margins apart.
        for (i in 0 until count) {
            addView(View(context).apply {
                layoutParams = LayoutParams(size, size).apply { setMargins(margin, 0, margin, 0) }
            })
        }
        select(viewPager.currentItem)
    }

    private fun select(position: Int) {
        for (i in 0 until childCount) {
            val color = if (i == position) R.color.colorPrimary else R.color.silver
            // Every dot gets a new drawable on each call rather than a colour change in place. A
            // position outside 0 until childCount leaves every dot silver.
            getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ContextCompat.getColor(context, color))
            }
        }
    }
}
