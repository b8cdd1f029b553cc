/*
 * Maps a boolean flag to a resolved color int. lastMessageColor gives gray when true and black
 * otherwise, while getColorSelected gives the primary color when true and gray otherwise.
 */
package com.app.youzhuang.extensions

import android.content.Context
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.app.youzhuang.R

@ColorInt
fun Boolean.lastMessageColor(context: Context): Int {
    return if (this) {
        ContextCompat.getColor(context, R.color.gray)
    } else {
        ContextCompat.getColor(
            context,
            R.color.black
        )
    }
}

@ColorInt
fun Boolean.getColorSelected(context: Context): Int {
    return if (this) {
        ContextCompat.getColor(context, R.color.colorPrimary)
    } else {
        ContextCompat.getColor(
            context,
            R.color.gray
        )
    }
}
