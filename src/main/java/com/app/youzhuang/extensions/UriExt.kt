/*
 * Inspects a content Uri through the application context. It reports the size in megabytes from
 * the resolver's size column, and whether the media bitrate exceeds 2,000,000 bits per second.
 */
package com.app.youzhuang.extensions

import android.net.Uri
import android.media.MediaMetadataRetriever
import android.provider.OpenableColumns
import com.app.youzhuang.app.MyApplication

fun Uri.sizeFile() : Long {
    val cursor = MyApplication.context.contentResolver.query(this, null, null, null, null)
    val sizeIndex = cursor!!.getColumnIndex(OpenableColumns.SIZE)
    cursor.moveToFirst()
    return sizeIndex.let {
        // Both integer divisions round down, so 3,500,000 bytes gives 3.
        cursor.getLong(it)/1024/1024
    }.also { cursor.close() }
}

fun Uri.checkBitrate() : Boolean {
    val mmr = MediaMetadataRetriever()
    mmr.setDataSource(MyApplication.context.getFilePath(this))
    val bitrate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)?.toInt() ?: 0
    mmr.release()
    return bitrate > 2000000
}
