// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which is not served here.
// Only the members the app calls are written. The stand-in chart does not draw a legend
// (the app turns it off).
package com.github.mikephil.charting.components

class Legend {
    enum class LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    enum class LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    enum class LegendOrientation { HORIZONTAL, VERTICAL }

    var isEnabled: Boolean = true
    var verticalAlignment: LegendVerticalAlignment = LegendVerticalAlignment.BOTTOM
    var horizontalAlignment: LegendHorizontalAlignment = LegendHorizontalAlignment.LEFT
    var orientation: LegendOrientation = LegendOrientation.HORIZONTAL

    var isDrawInsideEnabled: Boolean = false
        private set

    fun setDrawInside(value: Boolean) {
        isDrawInsideEnabled = value
    }
}
