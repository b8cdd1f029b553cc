/*
 * Fills Intent extras from key/value pairs and lazily fetches ViewModels through
 * ViewModelFactory.sInstance, where the chosen provider owner decides which activity or fragment
 * shares an instance.
 */
package android.support.core.extensions

import android.content.Intent
import android.os.Parcelable
import android.support.core.annotations.SharedOf
import android.support.core.factory.ViewModelFactory
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import java.io.Serializable

fun Intent.put(vararg args: Pair<String, Any>): Intent {
    for (arg in args) {
        // Serializable is checked first, so a value that is both Serializable and Parcelable is
        // stored as Serializable; other types throw, leaving earlier pairs already added.
        if (arg.second is Serializable) {
            putExtra(arg.first, arg.second as Serializable)
        } else if (arg.second is Parcelable) {
            putExtra(arg.first, arg.second as Parcelable)
        } else {
            throw RuntimeException("Not support this type ${arg.second.javaClass.name}")
        }
    }
    // Returns this Intent so calls can chain.
    return this
}

// Activity Extension

// 共享ViewModel
// activity中使用
inline fun <reified T : ViewModel> FragmentActivity.viewModel() = lazy {
    ViewModelProviders.of(this, ViewModelFactory.sInstance)[T::class.java]
}

// Fragment Extension

// 共享ViewModel
// 根据sharedOf选择ViewModel的作用域：NONE为fragment自身，PARENT为父fragment（没有时为activity），其余为activity
inline fun <reified T : ViewModel> Fragment.viewModel(sharedOf: SharedOf) = lazy {
    when (sharedOf) {
        SharedOf.NONE -> {
            ViewModelProviders.of(this, ViewModelFactory.sInstance)[T::class.java]
        }
        SharedOf.PARENT -> {
            if (parentFragment != null) {
                ViewModelProviders.of(parentFragment!!, ViewModelFactory.sInstance)[T::class.java]
            } else {
                // activity!! throws if the fragment is detached when the value is first read.
                ViewModelProviders.of(activity!!, ViewModelFactory.sInstance)[T::class.java]
            }
        }
        else -> {
            ViewModelProviders.of(activity!!, ViewModelFactory.sInstance)[T::class.java]
        }
    }
}
