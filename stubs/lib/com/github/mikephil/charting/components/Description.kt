// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which is not served here.
// Only the members the app calls are written.
package com.github.mikephil.charting.components

/** The chart's description label; the app only switches it off (`description.isEnabled = false`). */
class Description {
    var isEnabled: Boolean = true
}
