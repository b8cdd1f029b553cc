/*
 * Privacy settings screen whose one wired action opens the blocked-users list. The companion show
 * lets other screens navigate here.
 */
package com.app.youzhuang.views.fragment.profile

import android.support.core.annotations.LayoutId
import android.support.core.functional.Navigable

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.fragment.profile.user_block.UserBlockFragment
import kotlinx.android.synthetic.main.fragment_privacy_setting.*

@LayoutId(R.layout.fragment_privacy_setting)
@ActionBarOptions(back = true, title = R.string.title_privacy_setting, visible = true, visibleHome = false, visibleNoti = false)
@MainBottomBarOption(visible = false)
class PrivacySettingFragment : AppFragment<AuthorViewModel>() {

    override fun setListener() {
        super.setListener()

        // Tapping the blacklist row passes this fragment as the Navigable to
        // UserBlockFragment.show.
        blacklistLayout.setOnClickListener {
            UserBlockFragment.show(this)
        }

    }

    companion object {
        /**
         * Uses the animated navigation helper to go to the privacySettingFragment destination.
         */
        fun show(nav: Navigable) = nav.animNavigate(R.id.privacySettingFragment)
    }

}
