package com.app.youzhuang.views.fragment.rank

import android.os.Handler
import androidx.viewpager2.widget.ViewPager2
import com.app.youzhuang.views.activity.LoginPhoneActivity

/**
 * "For you" needs a signed-in user: a guest who picks it after start-up is asked to sign in and
 * taken back to the ranking page.
 */
internal class PageChangeCallback(private val fragment: RankFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Page 0 is "for you"; while init is set, the start-up selection of it is not checked.
        if (position == 0 && !fragment.init && fragment.appCache.getUser() == null) {
            LoginPhoneActivity.showClose(fragment)
            // The move back to ranking is posted 100 ms later rather than done inside this
            // callback.
            Handler().postDelayed(RetryRunnable(fragment), 100)
        }
    }
}
