/*
 * Returns the width in pixels of the activity's default display by filling a fresh DisplayMetrics.
 */
package com.app.youzhuang.extensions

import android.app.Activity
import android.util.DisplayMetrics

inline fun Activity.deviceWidth(): Int {
    val metrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(metrics)
    return metrics.widthPixels
}
