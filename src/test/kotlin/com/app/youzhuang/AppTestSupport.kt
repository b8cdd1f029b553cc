package com.app.youzhuang

import android.app.Dialog
import android.os.Looper
import com.app.youzhuang.app.MyApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** One stub server for the test run; the app is pointed at it before MyApplication starts. */
object TestServer {
    val server: StubServer by lazy { StubServer().start() }

    fun point() = System.setProperty(MyApplication.BASE_URL_PROPERTY, server.baseUrl)
}

/** Runs the main looper until condition holds, giving background calls time to answer. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        Thread.sleep(20)
    }
}

fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()
