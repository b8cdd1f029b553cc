// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which is not served here.
// Only the members the app calls are written.
package com.github.mikephil.charting.data

/** One slice's value. */
class PieEntry(val value: Float)
