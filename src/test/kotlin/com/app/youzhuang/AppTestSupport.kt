package com.app.youzhuang

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import android.support.core.di.DependenceContext
import com.app.youzhuang.app.MyApplication
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.views.activity.MainActivity
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** One stub server for the test run; the app is pointed at it before MyApplication starts. */
object TestServer {
    /**
     * Started once, on first use, and shared by every test class in the run, so its store keeps
     * what earlier tests left in it.
     */
    val server: StubServer by lazy { StubServer().start() }

    fun point() = System.setProperty(MyApplication.BASE_URL_PROPERTY, server.baseUrl)
}

/** Runs the main looper until condition holds, giving background calls time to answer. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // The main looper is idled before each check so that results posted by background calls
        // are delivered before the condition reads them.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // The condition is checked before the time is, so even a timeout of 0 gets one try. Past
        // the deadline this throws IllegalStateException.
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
        // A real sleep: background threads run on wall-clock time, not on the paused looper's
        // clock.
        Thread.sleep(20)
    }
}

fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

fun toast(): String? = ShadowToast.getTextOfLatestToast()

/** The stub server's state, which the tests seed and check. */
val store get() = TestServer.server.store

/**
 * Fails with a NullPointerException when no bean of that type is registered. The cast is not
 * checked.
 */
@Suppress("UNCHECKED_CAST")
fun <T> bean(type: Class<T>) = DependenceContext.sInstance.lookup(type)!!.instance as T

val appCache get() = bean(AppCache::class.java)
val auth get() = bean(AuthRepository::class.java)

/** A user of the stub server (made on first use), signed in through the app's own sign-in. */
fun signIn(phone: String, nick: String): stubserver.User {
    // An existing user with this phone is reused as it is, so its id and nick win over [nick].
    // Only a new user gets the fixed password that the sign-in below uses.
    val user = store.userByPhone(phone)
        ?: stubserver.User(id = store.next(), phone = phone, password = "test1234", nick = nick).also { store.users[it.id] = it }
    auth.loginPassword("86", phone, "test1234")
    return user
}

/** An SMS code that is not [code]. */
fun wrongCode(code: String) = if (code == "000000") "111111" else "000000"

/** The screen shown: the current destination of the tab host the bottom menu shows. */
fun MainActivity.screen(): Fragment? = supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment

/**
 * Fails when no tab destination is shown yet.
 */
fun <T : View> MainActivity.view(id: Int): T = screen()!!.requireView().findViewById(id)
fun MainActivity.text(id: Int) = view<TextView>(id).text.toString()
/**
 * performClick returns false when the view has no click listener, so a tap on an inert view fails
 * here.
 */
fun MainActivity.tap(id: Int) = assertTrue(view<View>(id).performClick())

/** Pulls to refresh, as a finger would. */
fun SwipeRefreshLayout.pull() = (SwipeRefreshLayout::class.java.getDeclaredField("mListener")
    .apply { isAccessible = true }.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

/** Types into the screen's search box and presses the keyboard's search key. */
fun MainActivity.search(text: String) = view<EditText>(R.id.etSearch).apply {
    setText(text)
    // The text is set first because the search action reads the box as it stands.
    onEditorAction(EditorInfo.IME_ACTION_SEARCH)
}

/** Types a comment and presses the keyboard's send key. */
fun MainActivity.sendComment(text: String) {
    view<EditText>(R.id.etComment).setText(text)
    view<EditText>(R.id.etComment).onEditorAction(EditorInfo.IME_ACTION_SEND)
}

/** The list laid out [height] pixels tall, and the rows that this shows. */
fun rows(rv: RecyclerView, height: Int = 8000): List<View> {
    // The width is fixed at 480 px and the default height of 8000 px is tall enough to lay out
    // every row at once, so the children are the rows.
    rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 480, height)
    return (0 until rv.childCount).map { rv.getChildAt(it) }
}
