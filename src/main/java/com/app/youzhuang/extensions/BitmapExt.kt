/*
 * Decodes, rotates, scales, combines, encodes and saves Android bitmaps. Path-based photos go
 * through scalePhoto, which decodes a file, turns it upright from its EXIF orientation, shrinks it
 * with resize when the file exceeds 1 MiB, and writes a JPEG into the cache's temp folder. Several
 * helpers recycle the bitmap they receive, so a caller must not touch a receiver after passing it
 * to one of them. Size limits and the fallback photo folder come from AppConst.
 */
package com.app.youzhuang.extensions

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ImageDecoder
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Base64

import com.bumptech.glide.load.resource.bitmap.TransformationUtils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import kotlin.math.min

inline fun Bitmap.scaleAndRecycleIfNeeded(
    maxWidth: Int = AppConst.MAX_WIDTH_SIZE,
    maxHeight: Int = AppConst.MAX_HEIGHT_SIZE,
): Bitmap {
    // The larger of the two ratios wins, so both sides end within their limits. For example,
    // 3200x1200 gives ratio 2 and becomes 1600x600, and 1600x2400 gives ratio 2 and becomes 800x1200.
    return if (this.width > maxWidth || this.height > maxHeight) {
        val ratio: Float = if (this.width.toFloat() / maxWidth > this.height.toFloat() / maxHeight) {
            this.width.toFloat() / maxWidth.toFloat()
        } else {
            this.height.toFloat() / maxHeight.toFloat()
        }
        val w = (this.width / ratio).toInt()
        val h = (this.height / ratio).toInt()
        val newBitmap = Bitmap.createScaledBitmap(this, w, h, false)
        // The source is recycled only when a scaled copy was made; when no scaling is needed, the
        // same object comes back still usable.
        this.recycle()
        newBitmap
    } else {
        this
    }
}

inline fun Bitmap.saveToFileAndRecycle(
    context: Context? = null,
    fileName: String? = null,
    ext: String = "jpg",
    quality: Int = 90,
): String {
    // A null or empty name falls back to the current time in milliseconds, so two saves within the
    // same millisecond write to the same file.
    val mFileName = if (fileName.isNullOrEmpty()) System.currentTimeMillis()
        .toString() else fileName
    // With a context the file goes in the app cache directory; without one it goes in PHOTO_FOLDER
    // on external storage, which is created first.
    val file = if (context !== null) {
        val temp = context.cacheDir
        "${temp}/${mFileName}.${ext}"
    } else {
        val temp = AppConst.PHOTO_FOLDER
        File(temp).mkdirs()
        "${temp}/${mFileName}.${ext}"
    }
    // Output is always JPEG, whatever ext says; ext only changes the file name.
    FileOutputStream(file).use { out -> compress(Bitmap.CompressFormat.JPEG, quality, out) }
    // Recycling happens after the write, so the returned path is valid but the bitmap is not.
    this.recycle()
    return file
}

/**
 * Same path rules and JPEG output as saveToFileAndRecycle, but the bitmap stays usable afterwards.
 */
inline fun Bitmap.saveToFileNotRecycle(
    context: Context? = null,
    fileName: String? = null,
    ext: String = "jpg",
    quality: Int = 90,
): String {
    val mFileName = if (fileName.isNullOrEmpty()) System.currentTimeMillis()
        .toString() else fileName
    val file = if (context !== null) {
        val temp = context.cacheDir
        "${temp}/${mFileName}.${ext}"
    } else {
        val temp = AppConst.PHOTO_FOLDER
        File(temp).mkdirs()
        "${temp}/${mFileName}.${ext}"
    }
    FileOutputStream(file).use { out -> compress(Bitmap.CompressFormat.JPEG, quality, out) }
    return file
}

inline fun Bitmap.encodeBase64(): String {
    val baos = ByteArrayOutputStream()
    // PNG is lossless, so the quality value has no effect here.
    this.compress(Bitmap.CompressFormat.PNG,
        90,
        baos)
    // DEFAULT inserts line breaks into the output; decodeBase64 decodes with the same flag, which
    // accepts them.
    return Base64.encodeToString(baos.toByteArray(),
        Base64.DEFAULT)
}

inline fun String.decodeBase64(): Bitmap {
    val imageBytes = Base64.decode(this, Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
}

inline fun getImageBitmap(resource: Resources, id: Int): Bitmap {
    // The !! throws a NullPointerException when the resource cannot be decoded as an image.
    return BitmapFactory.decodeResource(resource, id)!!
}

inline fun combineImages(frame: Bitmap, image: Bitmap): Bitmap {
    // The frame is stretched to the photo's exact size, so a 1000x800 photo gets a 1000x800 frame
    // whatever the frame's original ratio.
    val scaleFrame = Bitmap.createScaledBitmap(frame, image.width, image.height, true)

    // RGB_565 has no alpha channel, so the combined result is fully opaque.
    val bm = Bitmap.createBitmap(scaleFrame.width, scaleFrame.height, Bitmap.Config.RGB_565)

    val comboImage = Canvas(bm)
    // The photo is drawn first and the frame over it, so only the frame's transparent areas let
    // the photo show through.
    comboImage.drawBitmap(image, 0f, 0f, null)
    comboImage.drawBitmap(scaleFrame, 0f, 0f, null)
    scaleFrame.recycle()
    Runtime.getRuntime().gc()
    return bm
}

inline fun Uri.toBitmap(context: Context): Bitmap {
    // API 29 and above use ImageDecoder; older versions fall back to
    // MediaStore.Images.Media.getBitmap.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val source = ImageDecoder.createSource(context.contentResolver, this)
        ImageDecoder.decodeBitmap(source)
    } else {
        MediaStore.Images.Media.getBitmap(context.contentResolver, this)
    }
}

inline fun Bitmap.toUri(context: Context): Uri {
    val blob = ByteArrayOutputStream()
    this.compress(Bitmap.CompressFormat.JPEG, 100, blob)
    // The bitmap is inserted into the shared MediaStore image collection under the title "Title",
    // and the returned string is parsed into the Uri.
    val path = MediaStore.Images.Media.insertImage(context.contentResolver,
        this,
        "Title",
        null)
    return Uri.parse(path)
}


fun String.scalePhoto(context: Context, index: Int): String {
    // The name depends only on index, so calling again with the same index overwrites the earlier
    // file in the temp folder.
    val destinationPathExtension: String = String.format("%s/" + index + "_photo.jpg", getTemplateFolder(context))
    var bitmap: Bitmap = rotateImage(this)
    // Only files larger than 1 MiB are resized; everything else keeps its decoded size but is
    // still re-encoded at quality 100.
    if (checkFileSizeToResize()) {
        bitmap = resize(bitmap, 600)
    }
    saveBitmap(bitmap, destinationPathExtension, 100)
    bitmap.recycle()
    return destinationPathExtension
}

fun String.scalePhoto(context: Context): String {
    // The name is the current time in milliseconds, so separate calls normally produce distinct
    // files.
    val destinationPathExtension: String = String.format("%s/" + System.currentTimeMillis().toString() + ".jpg",
        getTemplateFolder(context))
    var bitmap: Bitmap = rotateImage(this)
    if (checkFileSizeToResize()) {
        bitmap = resize(bitmap, 600)
    }
    saveBitmap(bitmap, destinationPathExtension, 100)
    bitmap.recycle()
    return destinationPathExtension
}

fun String.checkFileSizeToResize(): Boolean {
    val file = File(this)
    // Integer division truncates, so 1,049,599 bytes gives 1024 and returns false, while 1,049,600
    // bytes gives 1025 and returns true.
    return (file.length() / 1024).toInt() > 1024
}

fun getTemplateFolder(context: Context): String {
    // Creates cacheDir/temp if it is missing, then returns that path rebuilt from the same format
    // string.
    val templateFolder = File(String.format("%s/temp", context.cacheDir))
    templateFolder.mkdirs()
    return String.format("%s/temp", context.cacheDir)
}

// Scales so that the shorter side becomes maxSize and recycles the source.
fun resize(bitmap: Bitmap, maxSize: Int): Bitmap {
    val inWidth = bitmap.width
    val inHeight = bitmap.height
    // Only an exact maxSize by maxSize square is returned unchanged; any other size goes through
    // createScaledBitmap.
    if (inWidth == maxSize && inHeight == maxSize) {
        return bitmap
    }
    // For 1200x900 and maxSize 600 the ratio is 1.5, giving 800x600. For 400x300 the ratio is 0.5,
    // giving the same 800x600, so small images are enlarged.
    val ratio = min(inWidth, inHeight).toFloat() / maxSize
    val outBitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width / ratio).toInt(), (bitmap.height / ratio).toInt(), false)
    bitmap.recycle()
    return outBitmap
}

private fun saveBitmap(bitmap: Bitmap, path: String, quality: Int) {
    // Only FileNotFoundException and IllegalStateException are caught and printed; other
    // exceptions reach the caller. Callers return the path even when the write failed.
    try {
        FileOutputStream(File(path)).use { fileOutputStream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream)
        }
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    }
}

fun rotateImage(pathFile: String): Bitmap {
    val bitmap = BitmapFactory.decodeFile(pathFile)
    var rotatedBitmap = bitmap
    try {
        // If the EXIF data cannot be read, the error is printed and the decoded bitmap is returned
        // unrotated.
        rotatedBitmap = rotateImageIfRequired(bitmap, pathFile)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return rotatedBitmap
}

@Throws(IOException::class)
fun rotateImageIfRequired(img: Bitmap, path: String): Bitmap {
    val ei = ExifInterface(path)
    // A file without an orientation tag is treated as normal and left as it is.
    val orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
        ExifInterface.ORIENTATION_NORMAL)
    // Only the three pure rotations are handled; mirrored or transposed orientations fall to the
    // else branch and return the input unchanged.
    return when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> {
            TransformationUtils.rotateImage(img, 90)
        }
        ExifInterface.ORIENTATION_ROTATE_180 -> {
            TransformationUtils.rotateImage(img, 180)
        }
        ExifInterface.ORIENTATION_ROTATE_270 -> {
            TransformationUtils.rotateImage(img, 270)
        }
        else -> img
    }
}
