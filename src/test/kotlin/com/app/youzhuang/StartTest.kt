/*
 * Drives the app's first screens under Robolectric, with setUp calling TestServer.point before
 * each test. Each start test builds SplashActivity through startSplash, clicks a button of the
 * PolicyDialog and then polls for the activity the splash asks to start. Channel reports are
 * checked by counting store.channels before and after a start, and the accepted state by reading
 * appCache. The update test edits the seeded version fields and builds MainActivity twice, first
 * to see an update offered and then forced.
 */
package com.app.youzhuang

import android.os.Looper
import android.widget.Button
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.activity.SplashActivity
import com.app.youzhuang.views.dialogs.PolicyDialog
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() {
        TestServer.point()
    }

    private fun startSplash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get().also {
        // Runs the main looper 600 ms ahead in fake time, so that work posted with a delay of up
        // to that long during setup has run before the test looks for a dialog or a started
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    @Test
    fun acceptingThePolicyReportsTheChannelAndOpensTheMainScreen() {
        // Counted first so that the check below sees only the entries this start adds, whatever
        // earlier tests left in store.channels.
        val channels = store.channels.size
        val splash = startSplash()
        val dialog = latestDialog() as PolicyDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<Button>(R.id.btAccept).performClick()

        // nextStartedActivity is null until the splash starts something, which keeps waitUntil
        // polling; the first non-null intent is checked to be MainActivity.
        waitUntil { shadowOf(splash).nextStartedActivity?.also { next ->
            assertEquals(MainActivity::class.java.name, next.component!!.className)
        } != null }
        // single() fails unless exactly one entry was added, so this also proves the accept sent
        // one report, not several.
        assertEquals("launch", store.channels.drop(channels).single()["type"])
        assertTrue(splash.isFinishing)
        assertTrue(appCache.isAccept && appCache.sendChannelToServer)

        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(4, main.viewBottomMenu.tabCount)
        assertEquals("首页", main.viewBottomMenu.getTabAt(0)!!.text)

        // a later start skips the policy and the channel report
        val later = startSplash()
        // Read straight after startSplash, with no tap: the splash goes on to MainActivity without
        // showing the policy dialog.
        assertEquals(MainActivity::class.java.name, shadowOf(later).nextStartedActivity.component!!.className)
        // Still only one more entry than before the first start, so the second start sent no
        // report.
        assertEquals(channels + 1, store.channels.size)
    }

    @Test
    fun aChannelReportThatFailsStillOpensTheMainScreen() {
        // Nothing normally listens on port 1 of the loopback address, so the channel request fails
        // with its connection refused.
        System.setProperty(com.app.youzhuang.app.MyApplication.BASE_URL_PROPERTY, "http://127.0.0.1:1/api/")
        val splash = startSplash()
        (latestDialog() as PolicyDialog).findViewById<Button>(R.id.btAccept).performClick()
        waitUntil { shadowOf(splash).nextStartedActivity?.also { next ->
            assertEquals(MainActivity::class.java.name, next.component!!.className)
        } != null }
        // not confirmed, so it is sent again next time
        assertTrue(appCache.isAccept && !appCache.sendChannelToServer)
    }

    @Test
    fun decliningThePolicyClosesTheApp() {
        val splash = startSplash()
        (latestDialog() as PolicyDialog).findViewById<Button>(R.id.btCancel).performClick()
        assertTrue(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
        assertTrue(!appCache.isAccept)
    }

    @Test
    fun theUpdateDialogShowsWhenTheServerOffersOrForcesAnUpdate() {
        // The seeded version object is changed in place and kept for later tests, so the finally
        // block puts both fields back to 1.0.0 even if an assertion fails.
        val version = store.seed.version
        try {
            // each start's own dialog: the home page's daily pop-up may show before or after it
            version.addProperty("latest_version", "2.0.0")
            // Only latest_version is raised here, so this dialog offers the update without forcing
            // it.
            val offered = Robolectric.buildActivity(MainActivity::class.java).setup().get().updateAppDialog
            waitUntil { offered.isShowing }
            assertEquals("立即更新", offered.findViewById<Button>(R.id.btConfirm).text)

            version.addProperty("min_version", "2.0.0")
            val forced = Robolectric.buildActivity(MainActivity::class.java).setup().get().updateAppDialog
            waitUntil { forced.isShowing }
            // a forced update can't be put off: its only other button ends the app
            assertEquals("稍后", forced.findViewById<Button>(R.id.btCancel).text)
            // isCancelable false means the back key can't dismiss the forced dialog either.
            assertEquals(false, shadowOf(forced).isCancelable)
        } finally {
            version.addProperty("latest_version", "1.0.0")
            version.addProperty("min_version", "1.0.0")
        }
    }
}
