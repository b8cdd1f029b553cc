package com.app.youzhuang

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import android.support.core.di.DependenceContext
import com.app.youzhuang.app.MyApplication
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.views.activity.MainActivity
import org.junit.Assert.assertTrue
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

@Suppress("UNCHECKED_CAST")
fun <T> bean(type: Class<T>) = DependenceContext.sInstance.lookup(type)!!.instance as T

/** A user of the stub server (made on first use), signed in through the app's own sign-in. */
fun signIn(phone: String, nick: String): stubserver.User {
    val store = TestServer.server.store
    val user = store.userByPhone(phone)
        ?: stubserver.User(id = store.next(), phone = phone, password = "test1234", nick = nick).also { store.users[it.id] = it }
    bean(AuthRepository::class.java).loginPassword("86", phone, "test1234")
    return user
}

/** The screen shown: the current destination of the tab host the bottom menu shows. */
fun MainActivity.screen(): Fragment? = supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment

fun <T : View> MainActivity.view(id: Int): T = screen()!!.requireView().findViewById(id)
fun MainActivity.text(id: Int) = view<TextView>(id).text.toString()
fun MainActivity.tap(id: Int) = assertTrue(view<View>(id).performClick())
