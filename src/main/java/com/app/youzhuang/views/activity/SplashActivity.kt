/*
 * Runs the launch screen: after a half-second delay it either sends the launch channel report or
 * moves on to the main screen, depending on two flags kept in appCache. If the privacy policy has
 * not been accepted yet, a PolicyDialog is shown first. Accepting it records the flag and
 * continues on the same path, declining it closes the app, and link taps open WebViewActivity.
 * Both view-model observers are registered before the delayed task is posted, so the result of the
 * only request here always finds a listener.
 */
package com.app.youzhuang.views.activity

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.functional.close
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.utils.Utils
import com.app.youzhuang.viewmodels.SplashViewModel
import com.app.youzhuang.views.dialogs.PolicyDialog

@LayoutId(R.layout.activity_splash)
class SplashActivity : AppActivity<SplashViewModel>() {

    /**
     * Lazy, so the dialog is only built on launches where the policy still needs accepting.
     */
    private val policyDialog by lazy {
        PolicyDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a channel save the flag is persisted before navigating; a failed save leaves
        // sendChannelToServer false, so it is retried next launch.
        viewModel.saveUserChannelSuccess.observe(this) {
            appCache.sendChannelToServer = true
            MainActivity.showClose(this)
        }
        // A failed save (the only request here) goes on to the main screen all the same.
        viewModel.error.observe(this) {
            MainActivity.showClose(this)
        }
        // Inside the anonymous Runnable, `this` is the Runnable, which is why every activity
        // reference here is written as this@SplashActivity.
        mHandler.postDelayed(object : Runnable {
            override fun run() {
                if (appCache.isAccept) {
                    if (!appCache.sendChannelToServer) {
                        // Assigning this Triple of "launch", the channel data and null is what
                        // starts the save, and the outcome arrives through the two observers
                        // above.
                        viewModel.saveUserChannel.value = Triple(first = "launch",
                            second = Utils.getChannelData(context = this@SplashActivity),
                            third = null)
                    } else {
                        MainActivity.showClose(this@SplashActivity)
                    }
                } else
                    policyDialog.show(yesCallback = { isAccepted ->
                        if (isAccepted) {
                            // Acceptance is stored before going on, so later launches take the
                            // branch above and skip the dialog.
                            appCache.isAccept = true
                            if (!appCache.sendChannelToServer) {
                                viewModel.saveUserChannel.value = Triple(first = "launch",
                                    second = Utils.getChannelData(context = this@SplashActivity),
                                    third = null)
                            } else {
                                MainActivity.showClose(this@SplashActivity)
                            }
                        } else {
                            // Declining records nothing, so the dialog appears again on the next
                            // launch.
                            this@SplashActivity.close()
                        }
                    }) { type, link ->
                        WebViewActivity.showClose(activity = this@SplashActivity,
                            request = Pair(first = type, second = link))
                    }
            }
        }, 500)
    }
}
