/*
 * A base activity that ties a screen to its view model. On create it sets the layout from
 * LayoutId, then observes the view model's loading and error events. Errors become toasts, or an
 * info dialog for alerts. The view model class is the subclass's first type argument and is built
 * by ViewModelFactory.sInstance, so that factory must be set first. Shared app objects come from
 * DependenceContext. requestPermissions keeps a callback per request code until the system
 * answers.
 */
package com.app.youzhuang.app

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.core.annotations.LayoutId
import android.support.core.base.BaseActivity
import android.support.core.base.BaseViewModel
import android.support.core.di.DependenceContext
import android.support.core.extensions.getFirstGenericParameter
import android.support.core.factory.ViewModelFactory
import android.support.core.utils.ClassUtils
import android.util.SparseArray
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider
import com.app.youzhuang.R
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.AlertException
import com.app.youzhuang.extensions.NotAuthenticatedException
import com.app.youzhuang.extensions.ResourceException
import com.app.youzhuang.extensions.SnackException
import com.app.youzhuang.extensions.ViewResourceException
import com.app.youzhuang.views.dialogs.AppInfoDialog

abstract class AppActivity<VM : BaseViewModel> : BaseActivity() {

    val viewModel: VM by lazy {
        // Built on first use. For a subclass declared as AppActivity<SomeViewModel>, SomeViewModel
        // is the class requested from the provider.
        ViewModelProvider(this, ViewModelFactory.sInstance).get(getFirstGenericParameter<VM>(this))
    }
    /**
     * Looked up on each access. The bean's singleton flag decides whether the same instance comes
     * back each time.
     */
    val appCache get() = DependenceContext.sInstance.lookup(AppCache::class.java)!!.instance as AppCache
    val appEvent get() = DependenceContext.sInstance.lookup(AppEvent::class.java)!!.instance as AppEvent
    val appSettings by lazy { AppSettings(this) }
    val mHandler by lazy { Handler(Looper.getMainLooper()) }

    var isLoading = false
        private set

    private val mPermissionCallbacks = SparseArray<() -> Unit>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a class annotated with LayoutId, or one with an annotated superclass, gets a layout
        // set here.
        ClassUtils.getAnnotation(this, LayoutId::class.java)?.let { setContentView(it.value) }
        viewModel.loading.observe(this) { showLoading(it) }
        viewModel.error.observe(this) { handleError(it) }
    }

    open fun showLoading(show: Boolean?) {
        isLoading = show == true
    }

    /**
     * Shows what went wrong: a resource message, an alert, or the error's own text.
     */
    open fun handleError(error: Throwable?) {
        when (error) {
            // The first matching branch wins, so an error that matches several listed types is
            // handled by the earliest one.
            null -> return
            is ViewResourceException -> toast(error.res)
            is ResourceException -> toast(error.res)
            is AlertException -> AppInfoDialog(this).showWithMessage(getString(error.res))
            is SnackException -> toast(error.res)
            is NotAuthenticatedException -> {
                // A not-authenticated error logs the user out before its message is shown.
                appCache.logout()
                toast(error.message ?: getString(R.string.app_name))
            }
            else -> toast(error.message ?: error.javaClass.simpleName)
        }
    }

    fun toast(@StringRes res: Int) = toast(getString(res))

    fun toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    /** Runs function once every permission is granted, asking for the missing ones first. */
    fun requestPermissions(permissions: Array<String>, function: () -> Unit) {
        val missing = permissions.filter { checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) return function()
        // The code is 100 plus the number of callbacks still waiting, so with two waiting the next
        // code is 102.
        val code = 100 + mPermissionCallbacks.size()
        mPermissionCallbacks.put(code, function)
        requestPermissions(missing.toTypedArray(), code)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The callback is dropped either way, and it never runs if any permission was denied.
        val callback = mPermissionCallbacks.get(requestCode) ?: return
        mPermissionCallbacks.remove(requestCode)
        if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) callback()
    }
}
