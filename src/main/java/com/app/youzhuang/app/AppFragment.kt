/*
 * Base fragment that gets its view model by its generic type, inflates its layout from a class
 * annotation, and shows loading, refresh and error state from that model. The host must be an
 * AppActivity: appActivity casts to it, and settings, events, cache, toasts and error handling all
 * go through it. onCreate fills viewModel before onViewCreated reads it to attach observers. On
 * start, class annotations set up the activity's action bar and bottom menu. On resume and pause,
 * both stat services get page start and end, keyed by the subclass's class name.
 */
package com.app.youzhuang.app

import android.os.Bundle
import android.os.Handler
import android.support.core.annotations.LayoutId
import android.support.core.annotations.ShareViewModel
import android.support.core.annotations.SharedOf
import android.support.core.base.BaseFragment
import android.support.core.base.BaseViewModel
import android.support.core.extensions.findMenuNavController
import android.support.core.extensions.getFirstGenericParameter
import android.support.core.extensions.observe
import android.support.core.factory.ViewModelFactory
import android.support.core.utils.ClassUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.navigateToStart
import com.app.youzhuang.views.dialogs.AppInfoDialog
import com.app.youzhuang.views.dialogs.CommonDialog
import com.app.youzhuang.views.fragment.home.HomeFragment
import com.app.youzhuang.views.fragment.notification.NotificationFragment
import com.app.youzhuang.widgets.AppActionBar
import com.baidu.mobstat.StatService
import com.baidu.mtjstatsdk.StatSDKService
import com.google.android.material.tabs.BottomMenuView

abstract class AppFragment<VM : BaseViewModel> : BaseFragment() {

    private var mLoadingView: View? = null
    private var mLoadingRefreshView: SwipeRefreshLayout? = null

    val appActivity get() = activity as AppActivity<*>
    val appSettings get() = appActivity.appSettings
    val appEvent get() = appActivity.appEvent
    val appCache get() = appActivity.appCache

    val appPermission by lazy { AppPermission(appActivity) }
    val commonDialog by lazy { CommonDialog(context!!) }
    val appInfoDialog by lazy { AppInfoDialog(appActivity) }
    val mHandler by lazy { Handler() }

    lateinit var viewModel: VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The annotation picks the store. ACTIVITY shares one instance with the activity and its
        // other fragments, PARENT shares it with the parent fragment, and no annotation gives a
        // per-fragment instance. In every case the class comes from the first generic argument VM.
        val shared = ClassUtils.getAnnotation(this, ShareViewModel::class.java)?.value
        viewModel = when (shared) {
            // view model scoped to the host activity
            SharedOf.ACTIVITY -> ViewModelProviders.of(activity!!, ViewModelFactory.sInstance)
            // view model scoped to the parent fragment
            SharedOf.PARENT -> ViewModelProviders.of(parentFragment!!, ViewModelFactory.sInstance)
            else -> ViewModelProviders.of(this, ViewModelFactory.sInstance)
        }.get(getFirstGenericParameter<VM>(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mLoadingView = view.findViewById(R.id.viewLoading)
        // Both views are optional in the layout. When absent, the fields stay null and the show
        // methods skip them.
        mLoadingRefreshView = view.findViewById<SwipeRefreshLayout>(R.id.viewRefresh)?.apply {
            setColorSchemeColors(ContextCompat.getColor(this@AppFragment.context!!, R.color.colorPrimary))
        }
        // Observers are skipped when this fragment holds the same instance as an AppActivity
        // host's viewModel, as under SharedOf.ACTIVITY. That keeps the same LiveData from being
        // observed here too.
        if (viewModel != (activity as? AppActivity<*>)?.viewModel) {
            viewModel.loading.observe(this, this::showLoading)
            viewModel.refreshLoading.observe(this, this::showLoadingRefresh)
            viewModel.error.observe(this, appActivity::handleError)
        }
    }


    override fun onFragmentStarted() {
        super.onFragmentStarted()
        val actionBarOptions = ClassUtils.getAnnotation(this, ActionBarOptions::class.java)
        // Runs only when the class has ActionBarOptions and the activity layout has an
        // appActionBar. Otherwise the bar keeps the listeners set by the last fragment that had
        // them.
        actionBarOptions?.let { options ->
            appActivity.findViewById<AppActionBar>(R.id.appActionBar)?.run {
                setupWithOptions(options)
                setOnBackClickListener { appActivity.onBackPressed() }
                setOnNotiClickListener { NotificationFragment.show(this@AppFragment) }
                // From HomeFragment this navigates to start. Elsewhere it needs the
                // hostHomeFragment fragment to exist, since the lookup is forced with !!.
                setOnHomeClickListener {
                    if (this@AppFragment is HomeFragment) {
                        this@AppFragment.navigateToStart()
                    } else {
                        val navController = appActivity.supportFragmentManager
                                .findFragmentById(R.id.hostHomeFragment)!!.findMenuNavController()
                        HomeFragment.show(navController)
                    }
                }
            }
        }
        val mainBottomBarOption = ClassUtils.getAnnotation(this, MainBottomBarOption::class.java)
        // Unannotated fragments leave the bottom menu as the previous fragment set it.
        mainBottomBarOption?.let { option ->
            appActivity.findViewById<BottomMenuView>(R.id.viewBottomMenu)?.apply { visibility = if (option.visible) View.VISIBLE else View.GONE }
            Log.d("MainBottomBarOption", if (option.visible) "VISIBLE" else "GONE")
        }
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        StatSDKService.onPageStart(appActivity, this::class.java.name, "YOUR_BAIDU_STAT_APP_KEY")
        StatService.onPageStart(appActivity, this::class.java.name)
    }

    override fun onFragmentPaused() {
        super.onFragmentPaused()
        StatSDKService.onPageEnd(appActivity, this::class.java.name, "YOUR_BAIDU_STAT_APP_KEY")
        StatService.onPageEnd(appActivity, this::class.java.name)
    }

    private fun showLoadingRefresh(show: Boolean?) {
        mLoadingRefreshView?.isRefreshing = show!!
    }

    private fun showLoading(show: Boolean?) {
        // The flag also goes to the activity's own loading indicator, so the local view and the
        // activity show the same state.
        mLoadingView?.visibility = if (show!!) View.VISIBLE else View.GONE
        appActivity.showLoading(show)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Every subclass must carry LayoutId, or this throws before inflating. It passes false so
        // the view is returned unattached, leaving the container to add it.
        val layoutId = ClassUtils.getAnnotation(this, LayoutId::class.java)!!.value
        return inflater.inflate(layoutId, container, false)
    }

    fun toast(res: Int) = appActivity.toast(res)
    fun toast(text: String) = appActivity.toast(text)

    open fun isTabsFriend() = false
}
