/*
 * Stateless helpers on a singleton: process and task queries through ActivityManager, media and
 * asset file handling, text checks, and device and package lookups. saveVideoFile relies on
 * getMediaPath to turn the MediaStore Uri it inserts back into a File. getMediaPath in turn copies
 * the stream into the app data directory when its path query throws. The methods share no state,
 * and several use the current millisecond count as a file name.
 */
package com.app.youzhuang.utils

import android.app.ActivityManager
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Context.ACTIVITY_SERVICE
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.telephony.TelephonyManager
import com.app.youzhuang.app.MyApplication
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Matcher
import java.util.regex.Pattern

object Utils {


    /**
     * Returns false only when this package appears in a process reported as IMPORTANCE_FOREGROUND.
     * On newer SDKs every running process's pkgList is scanned; otherwise only the first process's
     * importanceReasonComponent is compared.
     */
    fun checkAppInBackground(context: Context): Boolean {
        val activityManager = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        var isInBackground = true
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            val runningAppProcesses = activityManager.runningAppProcesses
            for (processInfo in runningAppProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    val activeProcesses = processInfo.pkgList
                    for (activeProcess in activeProcesses) {
                        if (activeProcess == context.packageName) {
                            isInBackground = false
                        }
                    }
                }
            }
        } else {
            val componentInfo = activityManager.runningAppProcesses[0].importanceReasonComponent
            if (componentInfo.packageName == context.packageName) {
                isInBackground = false
            }
        }
        return isInBackground
    }

    /**
     * On API 23 and above, reads the top activity's class name from the first app task, and
     * returns an empty string when there are no tasks. Older versions ask getRunningTasks for a
     * single task instead.
     */
    fun getActivityCurrentIsShowing(context: Context): String {
        val am = context.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        val topActivity: ComponentName?
        if (Build.VERSION.SDK_INT >= 23) {
            if (am.appTasks.size == 0) {
                return ""
            }
            topActivity = am.appTasks!![0].taskInfo.topActivity
        } else {
            topActivity = am.getRunningTasks(1)!![0].topActivity
        }
        return topActivity?.className!!
    }

    // create a video file
    fun createVideoFile():File {
       // Only builds the File object. The subfolder under public Movies is created if it is
       // missing, but the video file itself is not created here, and its name is the current
       // millisecond count plus .mp4.
       val mediaStorageDir = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES),"NXIIA")

        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs()
        }

        val videoName = System.currentTimeMillis().toString() +".mp4"
        return File(mediaStorageDir, videoName)
    }

    /**
     * Formats to two decimals with the default locale, then turns any comma into a dot so that
     * comma-decimal locales also give a dot; for example, "3.456" gives "3.46". Non-numeric input
     * gives an empty string.
     */
    fun roundFee(money: String) : String{
        try{
            return String.format("%.2f",money.toDouble()).replace(",",".")
        } catch (e : NumberFormatException){
            return  ""
        }
    }



    /**
     * Returns the DATA column of the first row for the Uri, or an empty string when the query
     * gives no cursor.
     */
    @Throws(IOException::class)
    fun getMediaPath(context: Context, uri: Uri): String {
        val resolver = context.contentResolver
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        var cursor: Cursor? = null
        return try {
            cursor = resolver.query(uri, projection, null, null, null)
            if (cursor != null) {
                val column_index: Int = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                cursor.moveToFirst()
                cursor.getString(column_index)
            } else {
                ""
            }
        } catch (e: Exception) {
            // copy the content into the app's data directory when no file path is available
            val tempFile = File(
                context.applicationInfo.dataDir + File.separator + System.currentTimeMillis()
            )
            // Copies the content in 4 KB chunks until read returns zero or -1.
            resolver.openInputStream(uri)?.use { input ->
                FileOutputStream(tempFile).use { output ->
                    val buffer = ByteArray(4 * 1024)
                    var read: Int

                    while (input.read(buffer).also { read = it } > 0)
                        output.write(buffer, 0, read)
                }
            }
            tempFile.absolutePath
        } finally {
            // Runs on both paths, so the cursor is closed whether the query succeeded or the copy
            // fallback ran.
            if (cursor != null)
                cursor.close()
        }
    }


    /**
     * Formatting today as dd/MM/yyyy and parsing it back drops the time of day, so the result is
     * Date.toString of local midnight today. The empty-string branch covers a null parse result.
     */
    fun getDateWithoutTimeUsingFormat(): String {

        val formatter = SimpleDateFormat("dd/MM/yyyy")
        val dateWithoutTime = formatter.parse( formatter.format(Date()))
        return dateWithoutTime?.toString() ?:""
    }

    /**
     * Returns true at the first ASCII digit found, and an empty string skips the loop and gives
     * false. The char array only mirrors the input and is not otherwise read.
     */
    fun hasNums(str: String):Boolean{
        val size: Int = str.length
        val digits = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9')
        val char: CharArray = CharArray(size)
        /*Convert string to character array*/for (i in 0..size - 1) {
            char[i] = str.get(i)
            for (j in digits.indices) {
                if (char[i] == digits[j]) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * find succeeds when any single character of text falls in the bracket class, so one such
     * character anywhere is enough.
     */
    fun hasSpecialCharacter(text: String): Boolean {
        val specialCharacters = "[!@#$%&*()_+=|<>?{}\\[\\]~-]"
        val pattern: Pattern = Pattern.compile(specialCharacters)
        val matcher: Matcher = pattern.matcher(text)
        return matcher.find()
    }

    /**
     * Reads as many bytes as available reports in one read call and decodes them with the platform
     * default charset. An IOException is logged and null is returned.
     */
    fun getJsonFromAssets(context: Context, fileName: String): String? {
        var jsonString: String? = null
        try {
            val inputStream: InputStream = context.getAssets().open(fileName)
            val size: Int = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            jsonString = String(buffer, Charset.defaultCharset())
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return jsonString
    }

    /**
     * Reads the integer meta-data under the UMENG_CHANNEL key and returns it as text.
     * Bundle.getInt yields 0 for a missing key, and with no meta-data bundle or on any exception
     * the result is empty.
     */
    fun getChannelData(context: Context): String {
        var pm: PackageManager?
        var ai: ApplicationInfo?
        var msg = ""
        try {
            pm = context.packageManager
            if (pm != null) {
                ai = pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                if (null != ai.metaData) {
                    msg =
                        ai.metaData.getInt("UMENG_CHANNEL").toString()
                }
            }
            return msg
        } catch (e: Exception) {
            e.printStackTrace()
            msg = ""
        }
        return msg
    }

    /**
     * Prefers Settings.Secure ANDROID_ID and asks TelephonyManager for its deviceId only when that
     * value is null or empty.
     */
    fun getDeviceID(context: Context): String {
        var deviceId = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
        if (deviceId.isNullOrEmpty()) {
            val mTelephony: TelephonyManager? =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            deviceId = mTelephony?.deviceId
        }
        return deviceId
    }

    /**
     * Copies the file at filePath into shared storage and returns a File for the copy, or null for
     * a null path. The copy's name prefixes the source name with the current millisecond count, so
     * 123 and clip.mp4 give 123_clip.mp4.
     */
    @Throws(IOException::class)
    fun saveVideoFile(filePath:String?):File?{
        if (filePath==null) return null
        val file = File(filePath)
        val displayName  = "${System.currentTimeMillis()}_${file.name}"
        val relativeLocation = Environment.DIRECTORY_MOVIES
        // Below R the video is copied into Downloads; on R and above it goes to Movies through
        // MediaStore. A copy that fails gives null.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
            val downloadFolder = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            )
            val destFile = File(downloadFolder, displayName)
            //delete if exist
            if (destFile.exists()) {
                // Deleting first lets createNewFile start from an empty file, and copyTo is also
                // told to overwrite.
                destFile.delete()
            }
            try {
                destFile.createNewFile()
                file.copyTo(destFile, true)
            }catch (e: IOException) {
                e.printStackTrace()
                return null
            }
            return destFile

        }else{
            val newValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME,  displayName)
                put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
                put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation)
                // IS_PENDING set to 1 keeps the new entry hidden from other apps while its bytes
                // are written; it is cleared after the copy.
                put(MediaStore.MediaColumns.IS_PENDING,  1)

            }

            val externalUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            val resolver = MyApplication.context.applicationContext.contentResolver
            // A null insert ends the method with null before any bytes are copied.
            val insertedUri = resolver.insert(externalUri, newValues) ?: return null

            // Streams the source through the descriptor in 4 KB chunks. A null descriptor skips
            // the copy, but the entry is still published below.
            MyApplication.context.contentResolver.openFileDescriptor( insertedUri, "rw").use { pfd ->
                if (pfd != null) {
                    FileOutputStream(pfd.fileDescriptor).use { out ->
                        FileInputStream(file).use { input ->
                            val buf = ByteArray(4096)
                            var len: Int
                            while (input.read(buf).also { len = it } > 0) {
                                out.write(buf, 0, len)
                            }
                        }
                    }
                }
            }

            // Reusing the ContentValues with only IS_PENDING set to 0 updates just that column and
            // makes the item visible.
            newValues.clear()
            newValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
            MyApplication.context.applicationContext.contentResolver.update(insertedUri, newValues, null, null)


            // Turns the inserted Uri back into a File through getMediaPath, which reads the DATA
            // column or, if that query throws, copies the content into the app data directory.
            val videoPath = getMediaPath(MyApplication.context.applicationContext,insertedUri)
            return File(videoPath)
        }


    }
}
