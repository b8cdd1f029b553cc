/*
 * Builds the settings screen: it shows app version info, opens notification settings, and sends
 * each menu row to another screen, a web page or the store. AuthorViewModel carries the data flow.
 * loadData starts a version check, a click starts the alarm fetch, and observeData reacts to their
 * success results by updating the version labels and upgrade button or by showing the notification
 * dialog. Choices made in the dialog go back into the view model as a type/value pair. The other
 * rows navigate directly or start outside activities without involving the view model.
 */
package com.app.youzhuang.views.fragment.profile

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.Version
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.dialogs.NotiSettingDialog
import com.app.youzhuang.views.fragment.profile.cancel_account.CancelAccountFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import kotlinx.android.synthetic.main.fragment_setting.view.*

@LayoutId(R.layout.fragment_setting)
@MainBottomBarOption(visible = false)
@ActionBarOptions(title = R.string.text_setting, back = true, visible = true, visibleHome = true)
class SettingFragment : AppFragment<AuthorViewModel>() {

    override fun initView() {
        super.initView()
        // This fixed text stays on screen unless the version result later brings a non-empty
        // nowVersion.
        requireView().tvCurrentVersion.text = "1.0.5"
    }

    // Created on first access, which happens when the first alarm result arrives; it needs the
    // fragment's context at that point.
    private val notiSettingDialog: NotiSettingDialog by lazy {
        NotiSettingDialog(context!!)
    }

    override fun loadData() {
        super.loadData()
        // The result comes back through checkVersionAppSuccess, which is observed below.
        viewModel.checkVersionApp.call()
    }

    override fun observeData() {
        super.observeData()
        viewModel.apply {
            // Each alarm result shows the dialog, and every change made in it posts a type/value
            // pair to updateStateAlarm.
            mypageAlarmSuccess.observe(this@SettingFragment) { alarm ->
                notiSettingDialog.show(alarm!!) { type, value ->
                    updateStateAlarm.value = type to value
                }
            }

            updateStateAlarmSuccess.observe(this@SettingFragment) {

            }

            checkVersionAppSuccess.observe(this@SettingFragment) { version: Version? ->
                version?.let {
                    // An empty or null nowVersion keeps the text set in initView.
                    if (!version.nowVersion.isNullOrEmpty()) {
                        requireView().tvCurrentVersion.text = String.format(getString(R.string.text_current_version_app), version.nowVersion)
                    }
                    requireView().tvLastedVersion.text = String.format(getString(R.string.text_lasted_version_app), version.latestVersion)
                    // The button is enabled when the current version is unknown or its string
                    // differs from the latest. For example, "1.0.5" against "1.0.6" enables it,
                    // while equal strings disable it.
                    requireView().btUpgrade.isEnabled = if (version.nowVersion.isNullOrEmpty()) true else version.nowVersion != version.latestVersion
                }
            }
        }
    }

    override fun setListener() {
        super.setListener()
        requireView().tvLogOut.setOnClickListener {
            // This screen does not observe the logout result, so any follow-up happens outside
            // this class.
            viewModel.logOut.call()
        }

        requireView().tvNotiSettings.setOnClickListener {
            viewModel.mypageAlarm.call()
        }

        requireView().tvFAQ.setOnClickListener {
            // Each web row passes a title string resource paired with the page URL to
            // WebviewFragment.
            WebviewFragment.show(this, R.string.text_faq to "https://api.shopapp.example/mypage/faq")
        }

        requireView().tvTermOfUse.setOnClickListener {
            WebviewFragment.show(this, R.string.text_terms_of_use to "https://api.shopapp.example/mypage/terms")
        }

        requireView().tvContactPartner.setOnClickListener {
            WebviewFragment.show(this, R.string.text_event_center to "https://api.shopapp.example/mypage/alliance")
        }

        requireView().tvToLeave.setOnClickListener {
            CancelAccountFragment.show(this)
        }

        requireView().btUpgrade.setOnClickListener {

            // The running app's own package id selects its store listing in both URIs below.
            val appPackageName = activity!!.packageName

            // Open the store app, falling back to the store web page
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
            } catch (anfe: ActivityNotFoundException) {
                // This runs only when no activity can handle the market: URI. The browser page
                // uses the same package id.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
            }
        }

        requireView().tvModifyShipping.setOnClickListener {
            EditAddressFragment.show(this)
        }

        requireView().tvModifyProfile.setOnClickListener {
            EditProfileFragment.show(this)
        }

        requireView().tvPolicy.setOnClickListener {
            WebviewFragment.show(this, R.string.label_privacy_agreement to "https://shopapp.example/privacy_policy")
        }

        requireView().tvUserAgreement.setOnClickListener {
            WebviewFragment.show(this, R.string.label_user_agreement to "https://shopapp.example/user_protocol")
        }

        requireView().tvPrivacySetting.setOnClickListener {
            PrivacySettingFragment.show(this)
        }

    }

    companion object {
        /**
         * Any Navigable can open this screen; it goes to the settingFragment destination through
         * animNavigate.
         */
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.settingFragment)
        }
    }
}
