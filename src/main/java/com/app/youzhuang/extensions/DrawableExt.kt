/*
 * Reads a string resource from the given Context by its resource id.
 */
package com.app.youzhuang.extensions

import android.content.Context
import androidx.annotation.StringRes

fun stringResource(context: Context, @StringRes idString: Int): String {
    return context.getString(idString)
}
