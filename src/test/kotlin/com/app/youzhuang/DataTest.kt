/*
 * Robolectric tests of the data layer and the helpers under it. They check repositories reading a
 * canned server answer, a RegisterForm surviving a Bundle written to a Parcel, time formatting,
 * bitmap scaling, and copying a video on an older SDK. Each test builds what it needs. The two
 * tests that change process-wide state, the default time zone and Build.VERSION.SDK_INT, put the
 * old value back in a finally block so later tests see the usual environment.
 */
package com.app.youzhuang

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Parcel
import android.support.core.extensions.toBundle
import com.app.youzhuang.app.MyApplication
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.extensions.scaleAndRecycleIfNeeded
import com.app.youzhuang.models.form.RegisterForm
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.repositories.ProductRepository
import com.app.youzhuang.repositories.RankRepository
import com.app.youzhuang.utils.TimeUtil
import com.app.youzhuang.utils.Utils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class DataTest {
    /** The app's ApiService on a server that answers every call with [json]. */
    private fun answering(json: String): ApiService = Retrofit.Builder().baseUrl("http://localhost/api/")
        .client(OkHttpClient.Builder().addInterceptor { chain ->
            okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(json.toResponseBody("application/json".toMediaType())).build()
        }.build())
        .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService::class.java)

    @Test
    fun aStatusOneAnswerWithCode50007Or50009ComesBackAsTheResult() {
        val context = MyApplication.context
        // Both codes take the same path, and each pass builds a fresh ApiService whose every call
        // gets that answer.
        for (code in listOf("50007", "50009")) {
            val api = answering("""{"status":"1","error_code":"$code","data":{"total":3}}""")
            // Gson reads a JSON number into an untyped map as a Double, so total 3 comes back as
            // 3.0.
            assertEquals(mapOf("total" to 3.0), CommunityRepository(appCache, api, context).followSave(1))
            assertEquals(mapOf("total" to 3.0), ProductRepository(appCache, api, context).productRemoveReview(1))
            // The rank call parses into a typed model, so the same total arrives as the Int 3.
            assertEquals(3, RankRepository(appCache, api, context).getAgeData(1 to 10)!!.total)
        }
    }

    @Test
    fun aRegisterFormWithAnAvatarStillPassesBetweenScreens() {
        val form = RegisterForm(mem_Nick = "新人", image = Uri.parse("content://media/1"))
        val parcel = Parcel.obtain()
        form.toBundle().writeToParcel(parcel, 0)
        // Without rewinding to 0, reading would start where writing ended and find nothing.
        parcel.setDataPosition(0)
        // The form is looked up under its class's full name, the key toBundle is expected to use;
        // the class loader lets the Bundle rebuild a RegisterForm.
        val back = parcel.readBundle(javaClass.classLoader)!!.get(RegisterForm::class.java.name) as RegisterForm
        assertEquals("新人", back.mem_Nick)
    }

    @Test
    fun aUtcTimeWithSevenFractionDigitsShowsItsOwnMinute() {
        val zone = TimeZone.getDefault()
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
            // With UTC as the default zone no offset applies, so the expected text is the input's
            // own date and minute, 03:04, with seconds and all seven fraction digits dropped.
            assertEquals("01/02/2020 03:04", TimeUtil.convertTimeToShow("2020-01-02T03:04:05.9999999Z"))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun aTallPhotoIsScaledWithinBothLimits() {
        // 2000×4000 is expected at 600×1200: both sides times 0.3, so the 1:2 shape is kept.
        val scaled = Bitmap.createBitmap(2000, 4000, Bitmap.Config.ARGB_8888).scaleAndRecycleIfNeeded()
        assertEquals(600 to 1200, scaled.width to scaled.height)
    }

    @Test
    fun belowAndroidRAVideoIsCopiedIntoDownloads() {
        // 5000 bytes cycling through every byte value, so a short or shifted copy would not
        // compare equal.
        val video = File(MyApplication.context.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(5000) { it.toByte() }) }
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs()
        val sdk = Build.VERSION.SDK_INT
        try {
            // SDK_INT is a final static field, so reflection sets it to Q, one level below R, for
            // the duration of the call.
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.Q)
            val saved = Utils.saveVideoFile(video.path)
            assertTrue(video.readBytes().contentEquals(saved!!.readBytes()))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
