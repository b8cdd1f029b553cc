// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which is not served here.
// Only the members the app calls are written.
package com.github.mikephil.charting.data

import android.graphics.Color

/** The slices' entries and their colours (slice i uses colours[i % size]). */
class PieDataSet(val entries: List<PieEntry>, val label: String) {

    var colors: List<Int> = listOf(Color.rgb(140, 234, 255))

    private var drawIcons = true
    private var drawValues = true

    /** Kept for the call only: the stand-in chart draws neither icons nor value labels. */
    fun setDrawIcons(enabled: Boolean) {
        drawIcons = enabled
    }

    fun setDrawValues(enabled: Boolean) {
        drawValues = enabled
    }
}
