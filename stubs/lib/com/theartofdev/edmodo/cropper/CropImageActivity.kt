// Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper), which is not
// served here. No UI: decodes the image at the source uri, crops the largest centred rectangle of
// the asked aspect ratio, writes it as a JPEG into the cache dir and returns RESULT_OK with its
// uri (read back by CropImage.getActivityResult). On any failure it returns RESULT_CANCELED.
package com.theartofdev.edmodo.cropper

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.File

class CropImageActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val result = try {
            crop()
        } catch (e: Exception) {
            null
        }
        if (result != null) {
            setResult(RESULT_OK, Intent().putExtra(CropImage.EXTRA_RESULT, result))
        } else {
            // Every failure ends as RESULT_CANCELED with no data. The library's activity instead
            // answers an error with CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE (204) and a result that
            // carries the error.
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    private fun crop(): Uri? {
        val source = intent.getParcelableExtra<Uri>(CropImage.EXTRA_SOURCE) ?: return null
        val bitmap = decode(source) ?: return null
        val ax = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0)
        val ay = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0)
        var w = bitmap.width
        var h = bitmap.height
        if (ax > 0 && ay > 0) {
            // Largest w x h with w:h == ax:ay inside the image.
            if (w.toLong() * ay > h.toLong() * ax) w = (h.toLong() * ax / ay).toInt() else h = (w.toLong() * ay / ax).toInt()
        }
        if (w <= 0 || h <= 0) return null
        val cropped = Bitmap.createBitmap(bitmap, (bitmap.width - w) / 2, (bitmap.height - h) / 2, w, h)
        val file = File(cacheDir, "cropped_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Uri.fromFile(file)
    }

    /** Decodes the image, sampled down so that its longer side is at most MAX_SIDE pixels. */
    private fun decode(uri: Uri): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        val stream = contentResolver.openInputStream(uri) ?: return null
        stream.use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        return contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }

    private companion object {
        const val MAX_SIDE = 2048
    }
}
