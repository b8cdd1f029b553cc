// Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which is not served here.
// Only the members the app calls are written.
package com.github.mikephil.charting.data

/** The data a PieChart shows: one data set. */
class PieData(val dataSet: PieDataSet)
