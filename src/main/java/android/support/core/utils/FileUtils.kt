/*
 * Finds the MIME type of a path or uri, and turns a uri into a local file path by copying content
 * uris into the cache dir.
 */
package android.support.core.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File

object FileUtils {
    fun getMimeType(path: String): String? =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path).lowercase())

    fun getMimeType(uri: Uri, context: Context): String? =
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) context.contentResolver.getType(uri) else getMimeType(uri.toString())

    /**
     * A file path for the uri: a file uri's own path, or a content uri copied into the cache dir.
     */
    fun getPath(context: Context, uri: Uri): String? {
        // A uri with no scheme is treated as a plain file path.
        if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        val resolver = context.contentResolver
        // This timestamp name is used when the provider gives no display name.
        var name = "upload_${System.currentTimeMillis()}"
        resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) name = it.getString(0)
        }
        val file = File(context.cacheDir, name)
        val input = resolver.openInputStream(uri) ?: return null
        // Any cached file with the same name is overwritten.
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file.path
    }
}
