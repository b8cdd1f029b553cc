/*
 * Declares a screen bound to activity_register that uses MainViewModel, plus a companion show that
 * starts it.
 */
package com.app.youzhuang.views.activity

import android.app.Activity
import android.content.Intent
import android.support.core.annotations.LayoutId
import android.support.core.extensions.put
import android.support.core.functional.Dispatcher

import androidx.fragment.app.Fragment

import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.viewmodels.MainViewModel

@LayoutId(R.layout.activity_register)
class RegisterActivity : AppActivity<MainViewModel>() {

    companion object {
        /**
         * Works from a Fragment, through its activity, which must be attached or activity!!
         * throws, or from an Activity. Any other dispatcher throws IllegalArgumentException. put
         * is called with no pairs, so no extras are added, and the caller stays open.
         */
        fun show(dispatcher: Dispatcher) {
            when {
                dispatcher is Fragment -> {
                    val intent = Intent(dispatcher.activity!!, RegisterActivity::class.java)
                    intent.put()
                    dispatcher.startActivity(intent)
                }
                dispatcher is Activity -> {
                    val intent = Intent(dispatcher, RegisterActivity::class.java)
                    intent.put()
                    dispatcher.startActivity(intent)
                }
                else -> throw IllegalArgumentException("This is not instance of Activity or Fragment")
            }
        }
    }
}
