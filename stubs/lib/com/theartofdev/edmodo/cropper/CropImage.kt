// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper), which is not
// served here. Only the members the app calls are written; the crop itself is done without UI by
// CropImageActivity (declare com.theartofdev.edmodo.cropper.CropImageActivity in the manifest).
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.net.Uri

object CropImage {

    const val CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203

    internal const val EXTRA_SOURCE = "com.theartofdev.edmodo.cropper.SOURCE"
    internal const val EXTRA_ASPECT_X = "com.theartofdev.edmodo.cropper.ASPECT_X"
    internal const val EXTRA_ASPECT_Y = "com.theartofdev.edmodo.cropper.ASPECT_Y"
    internal const val EXTRA_RESULT = "com.theartofdev.edmodo.cropper.RESULT"

    /** Starts building a crop of the image at [uri]. */
    @JvmStatic
    fun activity(uri: Uri?): ActivityBuilder = ActivityBuilder(uri)

    /** The result CropImageActivity put in its result intent, or null if there is none. */
    @JvmStatic
    fun getActivityResult(data: Intent?): ActivityResult? {
        val uri = data?.getParcelableExtra<Uri>(EXTRA_RESULT) ?: return null
        return ActivityResult(uri)
    }

    class ActivityResult(val uri: Uri)

    class ActivityBuilder internal constructor(private val source: Uri?) {
        private var aspectX = 0
        private var aspectY = 0

        /** Crop to this aspect ratio (the largest centred rectangle of it); 0,0 keeps the whole image. */
        fun setAspectRatio(aspectRatioX: Int, aspectRatioY: Int): ActivityBuilder {
            // There is no check on the values here. The library rejects an aspect ratio value of 0
            // or less with IllegalArgumentException when the crop starts, so 0,0 works only in
            // this stub.
            aspectX = aspectRatioX
            aspectY = aspectRatioY
            return this
        }

        /** Starts CropImageActivity for result with CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
        fun start(activity: Activity) {
            val intent = Intent(activity, CropImageActivity::class.java)
                .putExtra(EXTRA_SOURCE, source)
                .putExtra(EXTRA_ASPECT_X, aspectX)
                .putExtra(EXTRA_ASPECT_Y, aspectY)
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        }
    }
}
