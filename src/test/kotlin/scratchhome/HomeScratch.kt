package scratchhome

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.support.core.di.DependenceContext
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.app.youzhuang.R
import com.app.youzhuang.TestServer
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.views.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeScratch {
    fun idle() { repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(30) } }
    fun texts(v: View, out: MutableList<String>) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
    }
    fun current(a: FragmentActivity): Fragment? = a.supportFragmentManager.findFragmentById(R.id.hostHomeFragment)!!.childFragmentManager.primaryNavigationFragment
    fun dump(a: FragmentActivity, label: String) {
        val f = current(a)
        val out = mutableListOf<String>(); f?.view?.let { texts(it, out) }
        println("=== $label: ${f?.javaClass?.simpleName}: " + out.joinToString(" | ").take(1500))
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { d -> val o = mutableListOf<String>(); texts(d.window!!.decorView, o); println("   dialog ${d.javaClass.simpleName}: $o") }
        ShadowToast.getTextOfLatestToast()?.let { println("   toast: $it") }
    }
    @Test
    fun run() {
        TestServer.point()
        val auth = DependenceContext.sInstance.lookup(AuthRepository::class.java)!!.instance as AuthRepository
        auth.loginPassword("86", "13800138000", "test1234")
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        ShadowDialog.getLatestDialog()?.dismiss()
        dump(a, "home signed in")
        val f = current(a)!!
        f.view!!.findViewById<View>(R.id.btFilter).performClick(); idle()
        dump(a, "filter")
        ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.rbRMB200ToRMB1000)?.performClick(); idle()
        ShadowDialog.getLatestDialog()?.dismiss()
        f.view!!.findViewById<View>(R.id.btChange).performClick(); idle()
        val tl = f.view!!.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tlWeekly)
        tl.getTabAt(2)!!.select(); idle()
        dump(a, "tab 2")
        f.view!!.findViewById<View>(R.id.btCheck).performClick(); idle()
        dump(a, "check")
        a.onBackPressed(); idle()
        current(a)!!.view!!.findViewById<View>(R.id.notiLayout).performClick(); idle()
        dump(a, "noti")
    }
}
