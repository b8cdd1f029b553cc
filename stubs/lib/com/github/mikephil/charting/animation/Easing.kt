// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which is not served here.
// Only the members the app calls are written.
package com.github.mikephil.charting.animation

import android.animation.TimeInterpolator

/** Easing curves handed to chart animations; only the one the app uses. */
object Easing {

    fun interface EasingFunction : TimeInterpolator

    /** Used by ProductFragment.initChart: `animateY(1400, Easing.EaseInOutQuad)`. */
    @JvmField
    val EaseInOutQuad: EasingFunction = EasingFunction { input ->
        var t = input * 2f
        if (t < 1f) 0.5f * t * t else {
            t -= 1f
            -0.5f * (t * (t - 2f) - 1f)
        }
    }
}
