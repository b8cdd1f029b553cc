// Stand-in for the library com.willy.ratingbar (ScaleRatingBar), which is not served here.
// A view drawing numStars stars filled up to `rating`; tapping or dragging sets the rating in
// steps of stepSize while the view is clickable. In layout XML it reads the framework attributes
// android:numStars, android:rating, android:stepSize and android:clickable (default clickable).
package com.willy.ratingbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin

class ScaleRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var numStars: Int = attrs?.getAttributeIntValue(ANDROID_NS, "numStars", 5) ?: 5
        set(value) {
            field = value.coerceAtLeast(1)
            rating = rating
            requestLayout()
            invalidate()
        }

    var stepSize: Float = attrs?.getAttributeFloatValue(ANDROID_NS, "stepSize", 1f) ?: 1f
        set(value) {
            field = if (value > 0f) value else 1f
        }

    /** 0..numStars; the stars are filled up to this value (a fraction fills part of a star). */
    var rating: Float = 0f
        set(value) {
            val changed = value.coerceIn(0f, numStars.toFloat()) != field
            field = value.coerceIn(0f, numStars.toFloat())
            invalidate()
            if (changed) listener?.onRatingChange(this, field, fromUser)
        }

    /** Told of each change of the rating, and whether a touch made it. */
    fun interface OnRatingChangeListener {
        fun onRatingChange(ratingBar: ScaleRatingBar, rating: Float, fromUser: Boolean)
    }

    private var listener: OnRatingChangeListener? = null
    private var fromUser = false

    fun setOnRatingChangeListener(listener: OnRatingChangeListener?) {
        this.listener = listener
    }

    private val density = resources.displayMetrics.density
    private val starSize = 20f * density
    private val starGap = 4f * density
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xDD, 0xDD, 0xDD) }
    private val filledPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xFF, 0xC1, 0x07) }
    private val star = Path()

    init {
        rating = attrs?.getAttributeFloatValue(ANDROID_NS, "rating", 0f) ?: 0f
        isClickable = attrs?.getAttributeBooleanValue(ANDROID_NS, "clickable", true) ?: true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = paddingLeft + paddingRight + numStars * starSize + (numStars - 1) * starGap
        val h = paddingTop + paddingBottom + starSize
        setMeasuredDimension(resolveSize(w.toInt(), widthMeasureSpec), resolveSize(h.toInt(), heightMeasureSpec))
    }

    /** Width of one star cell, so the stars fill the width the view is given. */
    private fun cellWidth(): Float = (width - paddingLeft - paddingRight).toFloat() / numStars

    /**
     * Stars are drawn straight at their new fill; unlike the library's ScaleRatingBar, which
     * animates the stars with a scale effect when the rating changes, nothing moves here.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cell = cellWidth()
        val size = minOf(cell - starGap, (height - paddingTop - paddingBottom).toFloat())
        if (size <= 0f) return
        val r = size / 2f
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        for (i in 0 until numStars) {
            val cx = paddingLeft + cell * i + cell / 2f
            starPath(cx, cy, r)
            canvas.drawPath(star, emptyPaint)
            val fill = (rating - i).coerceIn(0f, 1f)
            if (fill > 0f) {
                canvas.save()
                canvas.clipRect(cx - r, cy - r, cx - r + size * fill, cy + r)
                canvas.drawPath(star, filledPaint)
                canvas.restore()
            }
        }
    }

    private fun starPath(cx: Float, cy: Float, r: Float) {
        star.reset()
        for (k in 0 until 10) {
            val radius = if (k % 2 == 0) r else r * 0.45f
            val a = Math.toRadians(-90.0 + k * 36.0)
            val x = cx + (radius * cos(a)).toFloat()
            val y = cy + (radius * sin(a)).toFloat()
            if (k == 0) star.moveTo(x, y) else star.lineTo(x, y)
        }
        star.close()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || !isClickable) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                val cell = cellWidth()
                if (cell > 0f) {
                    val raw = (event.x - paddingLeft) / cell
                    fromUser = true
                    rating = ceil(raw / stepSize) * stepSize
                    fromUser = false
                }
                if (event.actionMasked == MotionEvent.ACTION_UP) performClick()
            }
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    private companion object {
        const val ANDROID_NS = "http://schemas.android.com/apk/res/android"
    }
}
