// The host's part for running the app here: there is no device, so Robolectric hosts the app.
// It starts the stub server, points the app at it, starts SplashActivity and prints what each
// screen shows. -Dtaps="同意,我的" taps the views (or tabs) with those texts in turn, as a person would.
package stubhost

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.app.youzhuang.app.MyApplication
import com.app.youzhuang.views.activity.SplashActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class StartApp {
    private var activity: Activity? = null

    @Test
    fun start() {
        val server = StubServer(port = Integer.getInteger("port", 0)).start()
        System.setProperty(MyApplication.BASE_URL_PROPERTY, server.baseUrl)
        println("stub server: ${server.baseUrl}")
        // a device has an id of its own
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "robolectric-host")
        activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        settle()
        print()
        for (text in System.getProperty("taps", "").split(',').filter { it.isNotBlank() }) {
            println("> tap $text")
            if (!tap(text)) println("  (nothing shows \"$text\")")
            settle()
            print()
        }
        server.stop()
    }

    /** Lets the app run for a while, following it to each activity it starts. */
    private fun settle() {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(25)
            val next = activity?.let { shadowOf(it).nextStartedActivity } ?: return@repeat
            val clazz = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(clazz, next).setup().get()
        }
    }

    private fun roots(): List<View> = listOfNotNull(
        activity?.window?.decorView, ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
    )

    private fun print() {
        println("== ${activity?.javaClass?.simpleName}${if (activity?.isFinishing == true) " (closed)" else ""}")
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { println("   dialog ${it.javaClass.simpleName}") }
        roots().forEach { root -> texts(root).forEach { println("   $it") } }
        ShadowToast.getTextOfLatestToast()?.let { println("   toast: $it") }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TabLayout -> listOf((0 until view.tabCount).joinToString(" | ") { i ->
            view.getTabAt(i)!!.let { if (it.isSelected) "[${it.text}]" else "${it.text}" } })
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun tap(text: String): Boolean {
        for (root in roots().reversed()) {
            find(root, text)?.let { it(); return true }
        }
        return false
    }

    private fun find(view: View, text: String): (() -> Unit)? = when {
        !view.isShown -> null
        view is TabLayout -> (0 until view.tabCount).map { view.getTabAt(it)!! }.firstOrNull { it.text == text }?.let { { it.select() } }
        view is TextView && view.text?.toString() == text -> { { view.performClick() } }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }
}
