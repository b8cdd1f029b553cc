// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which is not served here.
// Only the members the app calls are written. It really draws: slices proportional to the entries'
// values in the data set's colours, the transparent ring and hole when enabled, and the centre text.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData

class PieChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    val description = Description()
    val legend = Legend()

    var data: PieData? = null
        set(value) {
            field = value
            invalidate()
        }

    /** Centre text; spans (e.g. ForegroundColorSpan) are kept when drawn. */
    var centerText: CharSequence? = null
        set(value) {
            field = value
            invalidate()
        }

    /** Percent of the chart radius. */
    var holeRadius = 50f
    var transparentCircleRadius = 55f

    /** Degrees where the first slice starts (0 = 3 o'clock, clockwise). */
    var rotationAngle = 270f
    /**
     * Stored only: there is no touch handling, so rotation and tap highlights never happen, unlike
     * MPAndroidChart.
     */
    var isRotationEnabled = true
    var isHighlightPerTapEnabled = true

    private var drawHole = true
    private var holeColor = Color.WHITE
    private var transparentCircleColor = Color.WHITE
    private var transparentCircleAlpha = 100
    private var drawCenterText = true
    private var usePercentValues = false

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        textSize = 12f * resources.displayMetrics.scaledDensity
    }
    private val oval = RectF()

    fun setDrawHoleEnabled(enabled: Boolean) {
        drawHole = enabled
    }

    fun setHoleColor(color: Int) {
        holeColor = color
    }

    fun setTransparentCircleColor(color: Int) {
        transparentCircleColor = color
    }

    fun setTransparentCircleAlpha(alpha: Int) {
        transparentCircleAlpha = alpha
    }

    fun setDrawCenterText(enabled: Boolean) {
        drawCenterText = enabled
    }

    /**
     * Stored but never read: no value labels are drawn, so percent values change nothing here.
     */
    fun setUsePercentValues(enabled: Boolean) {
        usePercentValues = enabled
    }

    /** No animation in the stand-in: the chart is drawn complete straight away. */
    fun animateY(durationMillis: Int, easing: Easing.EasingFunction?) {
        invalidate()
    }

    /** The stand-in has no highlights; `null` (what the app passes) clears them. */
    fun highlightValues(highs: Array<out Any>?) {
        invalidate()
    }

    /**
     * Legend, description and slice labels are never drawn here, though MPAndroidChart draws them
     * when enabled.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width - paddingLeft - paddingRight
        val h = height - paddingTop - paddingBottom
        if (w <= 0 || h <= 0) return
        val radius = minOf(w, h) / 2f
        val cx = paddingLeft + w / 2f
        val cy = paddingTop + h / 2f
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius)

        val set = data?.dataSet
        if (set != null && set.colors.isNotEmpty()) {
            val total = set.entries.sumOf { it.value.toDouble() }.toFloat()
            if (total > 0f) {
                paint.style = Paint.Style.FILL
                var start = rotationAngle
                set.entries.forEachIndexed { i, entry ->
                    val sweep = entry.value / total * 360f
                    if (sweep > 0f) {
                        paint.color = set.colors[i % set.colors.size]
                        canvas.drawArc(oval, start, sweep, true, paint)
                    }
                    start += sweep
                }
            }
        }

        if (drawHole) {
            if (transparentCircleRadius > holeRadius) {
                paint.color = transparentCircleColor
                paint.alpha = transparentCircleAlpha
                canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint)
            }
            paint.color = holeColor
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint)
        }

        val text = centerText
        if (drawCenterText && !text.isNullOrEmpty()) {
            val textWidth = (radius * 2f * (if (drawHole) holeRadius / 100f else 1f) * 0.8f).toInt()
            if (textWidth > 0) {
                val layout = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, textWidth)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .build()
                canvas.save()
                canvas.translate(cx - textWidth / 2f, cy - layout.height / 2f)
                layout.draw(canvas)
                canvas.restore()
            }
        }
    }
}
