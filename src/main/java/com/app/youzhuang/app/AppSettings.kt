/*
 * Wraps an AppActivity to launch the gallery pickers, the camera, the image cropper,
 * ScannerActivity and the location-settings flow, and to read the phone's contact numbers. Each
 * launcher first registers a callback on the activity's resultLife under a request code, then
 * starts the activity with that same code. The callback then passes the picked, captured or
 * cropped Uri, Bitmap or text to the caller's lambda. In the media and scan launchers, a result
 * other than RESULT_OK never reaches the lambda. openLocation instead always answers with a
 * Boolean, through the Play services settings client, a system resolution dialog or the location
 * settings screen.
 */
package com.app.youzhuang.app

import android.app.Activity.RESULT_OK
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.graphics.Bitmap
import android.net.Uri
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import android.support.core.utils.DriverUtils
import androidx.core.content.FileProvider
import com.app.youzhuang.utils.Utils
import com.app.youzhuang.views.activity.ScannerActivity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.theartofdev.edmodo.cropper.CropImage

class AppSettings(
        val context: AppActivity<*>
) {

    fun openGalleryForImage(function: (Uri) -> Unit) {
        openGallery("image/*", "Select Picture", function)
    }

    fun openGalleryForVideo(function: (Uri) -> Unit) {
        openGallery("video/*", "Select Videos", function)
    }

    /**
     * Shared by the single image and video pickers: it sends ACTION_GET_CONTENT with the MIME
     * filter inside a chooser titled with title, on request code 1, and only a non-null result Uri
     * reaches function.
     */
    private fun openGallery(format: String, title: String, function: (Uri) -> Unit) {
        val intent = Intent()
        intent.type = format
        intent.action = Intent.ACTION_GET_CONTENT
        context.resultLife.onActivityResult(1) { resultCode, data ->
            if (resultCode == RESULT_OK && data != null) {
                data.data?.apply { function(this) }
            }
        }
        context.startActivityForResult(Intent.createChooser(intent, title), 1)
    }

    //打开扫一扫界面返回信息
    fun openScan(function:(msg:String)->Unit){
        // Any result code other than RESULT_OK, or a missing "scanresult" extra, leaves the
        // callback uncalled.
        context.resultLife.onActivityResult(5){resultCode,data->
            if (resultCode!=RESULT_OK){
                return@onActivityResult
            }else{
                data?.getStringExtra("scanresult")?.let {
                    function(it)
                }
            }
        }
        val intent=Intent(context,ScannerActivity::class.java)
        context.startActivityForResult(intent,5)
    }
    //图片的裁剪
    fun openCropImage(imageUri: Uri,function: (Uri)->Unit){

        // Registers on the cropper library's own request code, because
        // CropImage.activity(...).start(context) launches with that code; a null crop result skips
        // the callback.
        context.resultLife.onActivityResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){resultCode, data ->
            if(resultCode!=RESULT_OK){
                return@onActivityResult
            }
            data?.apply {
                val result=CropImage.getActivityResult(this)
                result?.let {
                    function(it.uri)
                }
            }
        }
        //裁剪比例  1：1
        CropImage.activity(imageUri).setAspectRatio(1,1).start(context)
    }

    //获取相册中的图片（Mutil）
    fun openGalleryForImages(function: (List<Uri>) -> Unit) {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        //允许多选
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        // Uses request code 2, so this callback is kept apart from the single-item pickers on code
        // 1.
        context.resultLife.onActivityResult(2) { resultCode, data ->
            if (resultCode != RESULT_OK || data == null) {
                return@onActivityResult
            } else {
                // With several picks the Uris arrive in clipData; three photos give a
                // three-element list in clip order, while a pick that only sets data is wrapped in
                // a one-element list.
                if (data.clipData != null) {
                    (0 until data.clipData!!.itemCount)
                            .asSequence()
                            .map { data.clipData!!.getItemAt(it) }
                            .map { it.uri }
                            .toList()
                            .apply(function)
                } else if (data.data != null) {
                    function(arrayListOf(data.data!!))
                }
            }
        }

        context.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 2)
    }

    fun openCameraForBitmap(function: (Bitmap) -> Unit) {
        // Without EXTRA_OUTPUT the camera returns only a small thumbnail Bitmap in the "data"
        // extra; this launcher shares request code 3 with the other two camera launchers.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        context.resultLife.onActivityResult(3) { resultCode, data ->
            if (resultCode == RESULT_OK && data != null) {
                data.extras?.let {
                    val imageBitmap = it.get("data") as Bitmap
                    function(imageBitmap)
                }
            }
        }
        context.startActivityForResult(intent, 3)
    }

    //拍摄图片
    fun openCameraForImage(function: (Uri) -> Unit) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.TITLE, "New Picture")
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera")
        // An empty MediaStore image row is created before launch so its Uri can go out as
        // EXTRA_OUTPUT; the camera writes the full-size photo there, and the callback returns that
        // Uri and ignores data.
        val cameraUri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        context.resultLife.onActivityResult(3) { resultCode, data ->
            if (RESULT_OK == resultCode) {
                // If insert returned null, the !! throws inside this try and is only printed, so
                // function is not called.
                try {
                    function(cameraUri!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
        context.startActivityForResult(intent, 3)
    }

    fun openCameraForVideo(function: (Uri) -> Unit) {
        val videoFile = Utils.createVideoFile()
        // The camera app receives a content Uri from FileProvider for the new video file, but the
        // callback hands back a file Uri for that same file.
        val videoUri = FileProvider.getUriForFile(context, "com.app.fuyouquan.fileprovider", videoFile)
        context.resultLife.onActivityResult(3) { resultCode, data ->
            if (RESULT_OK == resultCode) {
                try {
                    function(Uri.fromFile(videoFile))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri)
        context.startActivityForResult(intent, 3)
    }

    /**
     * Location Settings
     */
    fun openLocation(function: (Boolean) -> Unit) {
        // Short-circuits with true when GPS is already on, so no settings check, dialog or
        // settings screen runs.
        if (DriverUtils.isGPSEnabled(context)) {
            function(true)
            return
        }

        // Asks Play services whether the current settings satisfy a high-accuracy request with a
        // 10 s interval and a 5 s fastest interval; success reports true.
        LocationServices.getSettingsClient(context)
                .checkLocationSettings(LocationSettingsRequest.Builder()
                        .setAlwaysShow(true)
                        .addLocationRequest(
                                LocationRequest.create()
                                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                                        .setInterval(10 * 1000)
                                        .setFastestInterval(5 * 1000))
                        .build())
                .addOnSuccessListener { _ -> function(true) }
                .addOnFailureListener {
                    // On failure, RESOLUTION_REQUIRED shows the system enable dialog,
                    // SETTINGS_CHANGE_UNAVAILABLE opens the location settings screen, and any
                    // other status reports true on the UI thread.
                    val statusCode = (it as ApiException).statusCode
                    when (statusCode) {
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> openGpsEnableDialog(it, function)
                        LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> openGpsEnableSetting()
                        else -> context.runOnUiThread { function(true) }
                    }
                }
                .addOnCanceledListener {
                    // A cancelled check also reports true.
                    function(true)
                }

        // The resolution dialog answers on REQUEST_CHECK_SETTINGS, the location settings screen on
        // REQUEST_ENABLE_GPS.
        context.resultLife.onActivityResult(REQUEST_CHECK_SETTINGS) { resultCode, _ -> function(resultCode == RESULT_OK) }
        // This ignores the settings screen's result code and reads the GPS state again on return.
        context.resultLife.onActivityResult(REQUEST_ENABLE_GPS) { _, _ -> function(DriverUtils.isGPSEnabled(context)) }
    }

    /**
     * Hides the activity's loading indicator before the system dialog appears; if the resolution
     * intent cannot be sent, it reports true on the UI thread.
     */
    private fun openGpsEnableDialog(exception: ApiException, function: (Boolean) -> Unit) {
        if (context.isLoading) {
            context.showLoading(false)
        }
        try {
            val resolve = exception as ResolvableApiException
            resolve.startResolutionForResult(context, REQUEST_CHECK_SETTINGS)
        } catch (sendEx: IntentSender.SendIntentException) {
            context.runOnUiThread { function(true) }
        }
    }

    private fun openGpsEnableSetting() {
        // Its answer arrives on REQUEST_ENABLE_GPS, which goes to the callback that openLocation
        // registers.
        val enableGpsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        context.startActivityForResult(enableGpsIntent, REQUEST_ENABLE_GPS)
    }

    /**
     * get all number contact
     */
    fun getNumberContact(context: Context): List<String> {

        val phones = ArrayList<String>()
        // Queries every phone row with no projection or filter, so a contact with two numbers adds
        // two entries and duplicate numbers are kept.
        val cursor = context.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null)
        // use closes the cursor afterwards; a null cursor or zero rows yields an empty list.
        cursor?.use { if (cursor.count > 0) {
            val idColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)
            val numberColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1)
            while (cursor.moveToNext()) {
                val id = cursor.getString(idColumn)
                val phone = cursor.getString(numberColumn)
                phones.add(phone)
            }
        } }
        return phones
    }

    /**
     * These request codes for the location flows differ from the 1, 2, 3 and 5 used by the other
     * launchers.
     */
    companion object {
        private const val REQUEST_CHECK_SETTINGS = 214
        private const val REQUEST_ENABLE_GPS = 516
    }
}
