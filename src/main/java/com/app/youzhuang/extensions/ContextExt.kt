/*
 * Resolves a Uri to a file path through FileUtils; createVideoPart returns null when this does.
 */
package com.app.youzhuang.extensions

import android.content.Context
import android.net.Uri
import android.support.core.utils.FileUtils

fun Context.getFilePath(uri: Uri): String? {
    return FileUtils.getPath(this, uri)
}
