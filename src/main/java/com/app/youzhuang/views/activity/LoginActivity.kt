/*
 * Shows the login choice screen, and has companion launchers that other screens call to reach
 * login. onCreate underlines the sign-up link and wires the two buttons to the phone login and
 * registration screens. Each launcher needs a Dispatcher that is also a Fragment or an Activity.
 * It builds the Intent from the fragment's host activity or from the activity itself, and throws
 * IllegalArgumentException for anything else.
 */
package com.app.youzhuang.views.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.base.EmptyViewModel
import android.support.core.extensions.put
import android.support.core.functional.Dispatcher
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import kotlinx.android.synthetic.main.activity_login.*

@LayoutId(R.layout.activity_login)
class LoginActivity : AppActivity<EmptyViewModel>(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigning instead of or-ing leaves underline as the only paint flag, so the next line
        // turns anti-aliasing back on.
        tvSignUp.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        tvSignUp.paint.isAntiAlias = true
        btLoginEmail.setOnClickListener {
            LoginPhoneActivity.show(this)
        }
        tvSignUp.setOnClickListener {
            RegisterActivity.show(this)
        }
    }

    companion object {
        /**
         * Starts LoginPhoneActivity with no flags, so the calling screen stays on the back stack.
         */
        fun showClose(dispatcher: Dispatcher) {
            // If the fragment is not attached to an activity, activity!! throws
            // NullPointerException.
            when (dispatcher) {
                is Fragment -> dispatcher.startActivity(
                    Intent(dispatcher.activity!!, LoginPhoneActivity::class.java).apply { put() })
                is Activity -> dispatcher.startActivity(
                    Intent(dispatcher, LoginPhoneActivity::class.java).apply { put() })
                else -> throw IllegalArgumentException("This is not instance of Activity or Fragment")
            }
        }

        fun showClearTop(dispatcher: Dispatcher) {
            // NEW_TASK together with CLEAR_TASK wipes the existing task, so LoginActivity becomes
            // its only activity and back leaves the app.
            val clearTopFlags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            when (dispatcher) {
                is Fragment -> dispatcher.startActivity(
                    Intent(dispatcher.activity!!, LoginActivity::class.java).apply {
                        flags = clearTopFlags
                        put()
                    })
                is Activity -> dispatcher.startActivity(
                    Intent(dispatcher, LoginActivity::class.java).apply {
                        flags = clearTopFlags
                        put()
                    })
                else -> throw IllegalArgumentException("This is not instance of Activity or Fragment")
            }
        }
    }

}
