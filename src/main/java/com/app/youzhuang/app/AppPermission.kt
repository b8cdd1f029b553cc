/*
 * Wraps one-permission requests for the camera and for reading external storage, and hands each
 * callback to the activity's requestPermissions, which decides when it runs.
 */
package com.app.youzhuang.app

import android.Manifest

class AppPermission(private val activity: AppActivity<*>) {

    fun accessCamera(function: () -> Unit) =
        activity.requestPermissions(arrayOf(Manifest.permission.CAMERA), function)

    fun accessStorage(function: () -> Unit) =
        activity.requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), function)
}
