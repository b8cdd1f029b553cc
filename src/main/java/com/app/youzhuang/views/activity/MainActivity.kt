/*
 * Hosts the main screen: on creation it sets up the bottom menu, fires view-model requests for
 * skin trouble and version info, and sends the push device id when that is still needed, then
 * observes the results. A signed-out user who picks tab 3 is sent to phone login and the menu
 * falls back to tab 0. A version result for "android" with updateType 1 or 2 opens
 * UpdateAppDialog. A true answer routes by channel string to a store-opening method, and a false
 * one closes the activity and ends the process. Companion helpers start this activity from a
 * Fragment or Activity dispatcher.
 */
package com.app.youzhuang.views.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.put
import android.support.core.functional.Dispatcher
import android.support.core.functional.close

import androidx.fragment.app.Fragment

import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.extensions.selectTabPos
import com.app.youzhuang.extensions.setOnSelected
import com.app.youzhuang.utils.Utils
import com.app.youzhuang.viewmodels.MainViewModel
import com.app.youzhuang.views.dialogs.UpdateAppDialog
import kotlinx.android.synthetic.main.activity_main.*

@LayoutId(R.layout.activity_main)
class MainActivity : AppActivity<MainViewModel>() {

    // Built on first use, so the dialog is created only once a version result needs it; later
    // results reuse the same instance.
    val updateAppDialog by lazy { UpdateAppDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
        loadData()
        observeData()
        setListener()
    }

    private fun initView() {
        // Tab 3 needs a signed-in user. The reset to tab 0 is posted 100 ms later, so it runs
        // after the current selection callback has returned rather than inside it.
        viewBottomMenu.setOnSelected { position ->
            if (position == 3 && appCache.getUser() == null) {
                LoginPhoneActivity.show(this)
                Handler().postDelayed({ viewBottomMenu.selectTabPos(0) }, 100)
            }
        }
    }

    private fun loadData() {
        viewModel.skinTrouble.call()
        viewModel.versionManager.call()
        // The id is sent only for a signed-in user and only until a success has set
        // isPushDeviceId, so later launches skip the request.
        if (appCache.getUser() != null && !appCache.isPushDeviceId) {
            viewModel.pushSaveDeviceId.call()
        }
    }

    private fun observeData() {
        viewModel.pushSaveDeviceIdSuccess.observe(this) {
            // Persisting this flag is what stops loadData from sending the id again.
            appCache.isPushDeviceId = true
        }

        viewModel.skinTroubleSuccess.observe(this) {
        }

        viewModel.versionManagerSuccess.observe(this) {
            // A null result throws on it!!. Any os other than "android", or any updateType other
            // than 1 or 2, does nothing; for example updateType 2 gives isForceUpdate true and
            // isUpdate false, so the dialog receives false.
            if (it!!.os == "android") {
                val isForceUpdate = it.updateType == 2
                val isUpdate = it.updateType == 1
                if (isForceUpdate || isUpdate) {
                    updateAppDialog.show(isUpdate) {
                        // A true answer opens a store. A false answer calls close() and then
                        // System.exit(0), which ends the whole process rather than just this
                        // activity.
                        if (it) {
                            // Channels 10000 and 10050 have no store to open
                            if (Utils.getChannelData(this)!="10000"&&Utils.getChannelData(this)!="10050") {
                                // Each listed channel string maps to one store method, and any
                                // other value, for example "10080", falls through to
                                // navigateToStores. The channel is read again for each comparison.
                                if (Utils.getChannelData(this)=="10020") {
                                    navigateToTencentStore();
                                } else if (Utils.getChannelData(this)=="10030") {
                                    navigateToBaiduStore();
                                } else if (Utils.getChannelData(this)=="10040") {
                                    navigateToOppoStore();
                                } else if (Utils.getChannelData(this)=="10010") {
                                    navigateToHuaweiStore();
                                } else if (Utils.getChannelData(this)=="10060") {
                                    navigateToXiaomiStore();
                                } else if (Utils.getChannelData(this)=="10070") {
                                    navigateToQihooStore();
                                } else
                                {
                                    navigateToStores();
                                }
                            }
                        } else {
                            close()
                            System.exit(0)
                        }
                    }
                }
            }
        }
    }

    fun navigateToTencentStore() {
        val uri = Uri.parse("market://details?id=" + packageName)
        val intent = Intent(Intent.ACTION_VIEW,uri)
        try {
            intent.setClassName("com.tencent.android.qqdownloader", "com.tencent.pangu.link.LinkProxyActivity")
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    fun navigateToHuaweiStore() {
        try {
            // A plain VIEW intent on a web address, so any app that handles the link may open it.
            // Failure is only printed.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://appgallery.huawei.com/#/app/YOUR_APP_ID")))
        } catch ( e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    fun navigateToOppoStore() {
        try {
            // Same pattern as the Huawei method: a VIEW intent on a fixed address, with a missing
            // handler only printed.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://store.oppomobile.com/")))
        } catch ( e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    fun navigateToXiaomiStore() {
        try {
            // A VIEW intent on an http address, handled by whichever app resolves it; a missing
            // handler is only printed.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://app.mi.com/detail/xxxxxx?ref=search")))
        } catch ( e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    fun navigateToBaiduStore() {
        try {
            // A VIEW intent on a fixed web page, with ActivityNotFoundException caught and
            // printed.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://shouji.baidu.com/game/xxxxx.html")))
        } catch ( e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    fun navigateToQihooStore() {
        try {
            // A VIEW intent on a fixed http page, with failure only printed.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://zhushou.360.cn/detail/index/soft_id/xxxxxx")))
        } catch ( e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    fun navigateToStores() {
        val uri = Uri.parse("market://details?id=" + packageName)
        val intent = Intent(Intent.ACTION_VIEW,uri);
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun setListener() {
    }

    companion object {
        /**
         * Starts MainActivity and then closes the dispatcher, so the caller is replaced. A
         * Fragment needs an attached activity, or activity!! throws. Any other dispatcher throws
         * IllegalArgumentException before close is reached.
         */
        fun showClose(dispatcher: Dispatcher) {
            when {
                dispatcher is Fragment -> {
                    val intent = Intent(dispatcher.activity!!, MainActivity::class.java)
                    intent.put()
                    dispatcher.startActivity(intent)
                }
                dispatcher is Activity -> {
                    val intent = Intent(dispatcher, MainActivity::class.java)
                    intent.put()
                    dispatcher.startActivity(intent)
                }
                else -> throw IllegalArgumentException("This is not instance of Activity or Fragment")
            }
            dispatcher.close()
        }

        fun showClearTopWithCancelOpenDialog(dispatcher: Dispatcher) {
            // Carries "isCancelDialog" = true as an intent extra through put.
            val pairs = arrayOf("isCancelDialog" to true)
            when {
                dispatcher is Fragment -> {
                    val intent = Intent(dispatcher.activity!!, MainActivity::class.java)
                    // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with
                    // FLAG_ACTIVITY_NEW_TASK. Together they clear the existing task, so the new
                    // MainActivity becomes its root.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent.put(*pairs)
                    dispatcher.startActivity(intent)
                }
                dispatcher is Activity -> {
                    val intent = Intent(dispatcher, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent.put(*pairs)
                    dispatcher.startActivity(intent)
                }
                else -> throw IllegalArgumentException("This is not instance of Activity or Fragment")
            }
        }

        /**
         * Same task-clearing start as the helper above, but it adds no extras and does not close
         * the dispatcher.
         */
        fun showClearTop(dispatcher: Dispatcher) {
            when {
                dispatcher is Fragment -> {
                    val intent = Intent(dispatcher.activity!!, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent.put()
                    dispatcher.startActivity(intent)
                }
                dispatcher is Activity -> {
                    val intent = Intent(dispatcher, MainActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent.put()
                    dispatcher.startActivity(intent)
                }
                else -> throw IllegalArgumentException("This is not instance of Activity or Fragment")
            }
        }
    }
}
