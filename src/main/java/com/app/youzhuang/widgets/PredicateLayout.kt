/*
 * onMeasure and onLayout walk the children with the same row-wrapping rules. The first pass finds
 * the total height, and the second places each child at the x and y it reaches. The two walks must
 * stay in step, or children would be placed outside the measured height.
 */
package com.app.youzhuang.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/**
 * Lays its children out in rows, left to right, starting a new row when the next child does not
 * fit. A child's layout params give the gaps: width is the space after it, height the space below
 * its row; the child itself is measured to wrap its content.
 */
class PredicateLayout : ViewGroup {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Negative values, such as MATCH_PARENT (-1) or WRAP_CONTENT (-2), count as no gap.
     */
    private val ViewGroup.LayoutParams.spaceRight get() = width.coerceAtLeast(0)
    private val ViewGroup.LayoutParams.spaceBottom get() = height.coerceAtLeast(0)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // UNSPECIFIED lets each child report its natural size whatever the row width, so a child
        // wider than the row keeps its full width.
        val childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            child.measure(childSpec, childSpec)
            val params = child.layoutParams
            // The x > 0 test puts a too-wide child alone on its own row instead of leaving an
            // empty row first. The gap after a child is not part of the test: with width 300 and x
            // 200, a 100-wide child still fits.
            if (x > 0 && x + child.measuredWidth > width) {
                x = 0
                y += rowHeight
                rowHeight = 0
            }
            x += child.measuredWidth + params.spaceRight
            // A row is as tall as its tallest child plus that child's bottom gap, and the last
            // row's gap counts in the total height.
            rowHeight = maxOf(rowHeight, child.measuredHeight + params.spaceBottom)
        }
        val height = y + rowHeight + paddingTop + paddingBottom
        // The width always takes the full size of the spec; only the height is resolved against
        // its spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Here the width comes from the bounds actually given, and it must equal the one measured
        // for rows to break at the same children.
        val width = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val params = child.layoutParams
            if (x > 0 && x + child.measuredWidth > width) {
                x = 0
                y += rowHeight
                rowHeight = 0
            }
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            x += child.measuredWidth + params.spaceRight
            rowHeight = maxOf(rowHeight, child.measuredHeight + params.spaceBottom)
        }
    }
}
