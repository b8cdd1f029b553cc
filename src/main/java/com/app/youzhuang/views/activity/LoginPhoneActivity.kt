/*
 * Runs a phone-number sign-in screen where the user signs in with either a password or an SMS
 * code, and tvSwitch toggles between the two. Text watchers on the phone, password and code fields
 * decide whether the sign-in and send-code buttons are enabled, and clicks post Triples into the
 * view model's loginPassword, userLoginSMS and verifySendSMS inputs. The observers react to the
 * results: a sent code starts a 60-second countdown on the send button, and a sign-in posts a
 * channel record whose success leaves the screen. The isClose flag, read from the launching
 * intent, decides whether leaving opens MainActivity with a cleared stack or just closes this
 * screen.
 */
package com.app.youzhuang.views.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.support.core.annotations.LayoutId
import android.support.core.extensions.get
import android.support.core.extensions.observe
import android.support.core.extensions.put
import android.support.core.functional.Dispatcher
import android.support.core.functional.close
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.isPhone
import com.app.youzhuang.extensions.show
import com.app.youzhuang.utils.Utils
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.widgets.AppActionBar
import com.hbb20.CountryCodePicker

@LayoutId(R.layout.activity_login_phone)
class LoginPhoneActivity : AppActivity<AuthorViewModel>() {

    /**
     * True from a successful code send until the timer finishes or an edit to the phone field
     * resets the send button.
     */
    private var isCountDown = false
    /**
     * Assigned in onCreate before any listener or observer can start or cancel it, because it is
     * lateinit.
     */
    private lateinit var timer: CountDownTimer
    /**
     * Phone text at the last successful code send. The phone watcher compares against it, so
     * changing the number cancels a countdown that belongs to the old number.
     */
    private var phoneLast = ""

    /**
     * When true, both the back button and a finished sign-in go to MainActivity.showClearTop
     * instead of closing this screen.
     */
    private var isClose = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra defaults to false, which is what show() produces because it adds no
        // pairs.
        isClose = intent.get("isClose") ?: false

        findViewById<TextView>(R.id.tvForgotPassword).apply {
            paintFlags = Paint.UNDERLINE_TEXT_FLAG
        }
        findViewById<TextView>(R.id.tvForgotPassword).paint.apply {
            isAntiAlias = true
            // Paint.underlineColor exists only on API 29 and up. Older devices get the colour
            // through bgColor instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                underlineColor = ContextCompat.getColor(this@LoginPhoneActivity, R.color.doveGray2)
            } else {
                bgColor = ContextCompat.getColor(this@LoginPhoneActivity, R.color.doveGray2)
            }

        }
        // Linking the phone field to the picker lets fullNumberWithPlus combine the selected
        // country code with the typed digits, and every enable check below reads that value.
        findViewById<CountryCodePicker>(R.id.countryCode).registerCarrierNumberEditText(findViewById(R.id.etPhone))
        // Ticks every 1000 ms for 60000 ms. Integer division sets the label, so 42700 ms left
        // shows "42s".
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<Button>(R.id.btSendCode).text = "${millisUntilFinished / 1000}s"
            }

            // Clears the countdown flag and restores the send label so another code can be
            // requested.
            override fun onFinish() {
                isCountDown = false
                findViewById<Button>(R.id.btSendCode).apply {
                    text = getString(R.string.text_send)
                    isEnabled = true
                }
            }
        }

        observeData()
        setListener()
    }

    private fun setListener() {
        findViewById<AppActionBar>(R.id.appActionBar).setOnBackClickListener {
            if (isClose){
                MainActivity.showClearTop(this)
            }else{
                close()
            }

        }

        findViewById<EditText>(R.id.etPhone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                val phone = findViewById<CountryCodePicker>(R.id.countryCode).fullNumberWithPlus

                if (phone.isPhone()) {
                    findViewById<Button>(R.id.btLogin).apply {
                        // Password mode needs at least 6 characters, counting spaces, while code
                        // mode needs at least 6 after trimming. For example, "12345" leaves
                        // sign-in off and "123456" turns it on.
                        isEnabled = when {
                            this@LoginPhoneActivity.findViewById<EditText>(R.id.etPassword).text.toString().length > 5 && this@LoginPhoneActivity.findViewById<EditText>(R.id.etPassword).isVisible -> true
                            this@LoginPhoneActivity.findViewById<RelativeLayout>(R.id.layoutCode).isVisible -> (this@LoginPhoneActivity.findViewById<EditText>(R.id.etCode).text.toString().trim().length >= 6)
                            else -> false
                        }
                    }
                    // The send button comes back on for any valid number. The block below then
                    // cancels a running countdown so its ticks do not overwrite the label.
                    findViewById<Button>(R.id.btSendCode).apply {
                        isEnabled = true
                    }
                    // A running countdown or a changed number resets the send button
                    if (isCountDown || findViewById<EditText>(R.id.etPhone).text.toString() != phoneLast) {
                        timer.cancel()
                        isCountDown = false
                        findViewById<Button>(R.id.btSendCode).apply {
                            text = getString(R.string.text_send)
                            isEnabled = true
                        }
                    }
                } else {
                    // No valid number: neither a sign-in nor a code can be asked for.
                    findViewById<Button>(R.id.btLogin).isEnabled = false
                    findViewById<Button>(R.id.btSendCode).isEnabled = false
                }
            }

            override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) = Unit
        })

        findViewById<EditText>(R.id.etPassword).addTextChangedListener(object : TextWatcher {
            // Only the password path is checked here, since the password field can be typed into
            // only while it is visible.
            override fun afterTextChanged(editable: Editable) {

                findViewById<Button>(R.id.btLogin).apply {
                    isEnabled = this@LoginPhoneActivity.findViewById<CountryCodePicker>(R.id.countryCode).fullNumberWithPlus.isPhone()
                            && this@LoginPhoneActivity.findViewById<EditText>(R.id.etPassword).text.toString().length > 5 && this@LoginPhoneActivity.findViewById<EditText>(R.id.etPassword).isVisible
                }
            }

            override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) = Unit
        })

        findViewById<EditText>(R.id.etCode).addTextChangedListener(object : TextWatcher {
            // The code field is trimmed, so a code padded with spaces still counts only its 6
            // characters.
            override fun afterTextChanged(editable: Editable) {
                findViewById<Button>(R.id.btLogin).apply {
                    isEnabled = this@LoginPhoneActivity.findViewById<CountryCodePicker>(R.id.countryCode).fullNumberWithPlus.isPhone()
                            && this@LoginPhoneActivity.findViewById<RelativeLayout>(R.id.layoutCode).isVisible && (this@LoginPhoneActivity.findViewById<EditText>(R.id.etCode).text.toString().trim().length >= 6)
                }
            }

            override fun beforeTextChanged(sequence: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(sequence: CharSequence, start: Int, before: Int, count: Int) = Unit
        })

        findViewById<Button>(R.id.btLogin).setOnClickListener {
            // The visible field decides which request is sent. Each Triple holds the picker's
            // country code, the raw phone text and the credential.
            if (findViewById<EditText>(R.id.etPassword).isVisible) {
                viewModel.loginPassword.value =
                    Triple(
                        findViewById<CountryCodePicker>(R.id.countryCode).selectedCountryCode,
                        findViewById<EditText>(R.id.etPhone).text.toString(),
                        findViewById<EditText>(R.id.etPassword).text.toString()
                    )
            } else {
                viewModel.userLoginSMS.value =
                    Triple(
                        findViewById<CountryCodePicker>(R.id.countryCode).selectedCountryCode,
                        findViewById<EditText>(R.id.etPhone).text.toString(),
                        findViewById<EditText>(R.id.etCode).text.toString()
                    )

            }
        }

        findViewById<TextView>(R.id.tvForgotPassword).setOnClickListener {
            ResetPasswordActivity.show(this)
        }
        findViewById<TextView>(R.id.tvLoginHelp).setOnClickListener {
        }
        findViewById<TextView>(R.id.tvSwitch).setOnClickListener {
            // Swaps which credential field is shown and retitles the section to match.
            if (findViewById<RelativeLayout>(R.id.layoutCode).isVisible) {
                findViewById<RelativeLayout>(R.id.layoutCode).hide()
                findViewById<TextView>(R.id.tvTitleCode).setText(R.string.text_password)
                findViewById<EditText>(R.id.etPassword).show()
                findViewById<TextView>(R.id.tvSwitch).setText(R.string.text_switch_to_password)
            } else {
                findViewById<RelativeLayout>(R.id.layoutCode).show()
                findViewById<EditText>(R.id.etPassword).hide()
                findViewById<TextView>(R.id.tvTitleCode).setText(R.string.text_verify_code)
                findViewById<TextView>(R.id.tvSwitch).setText(R.string.text_switch_to_code)
            }
            // Sign-in is worked out again for the credential now showing.
            findViewById<Button>(R.id.btLogin).isEnabled = findViewById<CountryCodePicker>(R.id.countryCode).fullNumberWithPlus.isPhone() &&
                if (findViewById<RelativeLayout>(R.id.layoutCode).isVisible) findViewById<EditText>(R.id.etCode).text.toString().trim().length >= 6
                else findViewById<EditText>(R.id.etPassword).text.toString().length > 5
        }

        // The button stays enabled until verifySendSMSSuccess arrives, so each tap before then
        // posts another request.
        findViewById<Button>(R.id.btSendCode).setOnClickListener {
            viewModel.verifySendSMS.value = Triple(
                findViewById<CountryCodePicker>(R.id.countryCode).selectedCountryCode,
                findViewById<EditText>(R.id.etPhone).text.toString(),
                true to false
            )
        }

        findViewById<TextView>(R.id.tvRegister).setOnClickListener {
            RegisterActivity.show(this)
        }
    }

    private fun observeData() {
        // Password sign-in and SMS sign-in succeed the same way: the countdown stops and a "login"
        // channel record is posted. The memId is null when the result is null.
        viewModel.loginSuccess.observe(this) {
            timer.cancel()
            viewModel.saveUserChannel.value = Triple("login", Utils.getChannelData(this), it?.memId)
        }

        viewModel.userLoginSMSSuccess.observe(this) {
            timer.cancel()
            viewModel.saveUserChannel.value = Triple("login", Utils.getChannelData(this), it?.memId)
        }

        // Starts the countdown and records the number the code went to. The phone watcher checks
        // this value to detect a changed number.
        viewModel.verifySendSMSSuccess.observe(this) {
            findViewById<Button>(R.id.btSendCode).isEnabled = false
            isCountDown = true
            timer.start()
            phoneLast = findViewById<EditText>(R.id.etPhone).text.toString()
        }

        // The screen is left only when the channel record is saved, not directly on sign-in
        // success.
        viewModel.saveUserChannelSuccess.observe(this) {
            if (isClose){
                MainActivity.showClearTop(this)
            }else{
                close()
            }
        }
    }

    /**
     * Stops the timer so onTick and onFinish do not touch views after the activity is gone.
     */
    override fun onDestroy() {
        timer.cancel()

        super.onDestroy()
    }

    companion object {
        /**
         * Starts the screen without extras, so isClose stays false. Calling from a fragment that
         * is not attached fails on activity!!, and any other dispatcher type throws
         * IllegalArgumentException.
         */
        fun show(dispatcher: Dispatcher) {
            when (dispatcher) {
                is Fragment -> {
                    val intent = Intent(dispatcher.activity!!, LoginPhoneActivity::class.java)
                    intent.put()
                    dispatcher.startActivity(intent)
                }
                is Activity -> {
                    val intent = Intent(dispatcher, LoginPhoneActivity::class.java)
                    intent.put()
                    dispatcher.startActivity(intent)
                }
                else -> throw IllegalArgumentException("This is not instance of Activity or Fragment")
            }
        }

        /**
         * NEW_TASK together with CLEAR_TASK makes this screen the only one in its task. The
         * isClose extra therefore sends both back and sign-in to MainActivity.showClearTop rather
         * than closing onto an empty stack.
         */
        fun showClose(dispatcher: Dispatcher) {
            val pairs = arrayOf<Pair<String, Any>>("isClose" to true)
            val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            when (dispatcher) {
                is Fragment -> {
                    val intent = Intent(dispatcher.activity!!, LoginPhoneActivity::class.java)
                    intent.flags = flags
                    intent.put(*pairs)
                    dispatcher.startActivity(intent)
                }
                is Activity -> {
                    val intent = Intent(dispatcher, LoginPhoneActivity::class.java)
                    intent.flags = flags
                    intent.put(*pairs)
                    dispatcher.startActivity(intent)
                }
                else -> throw IllegalArgumentException("This is not instance of Activity or Fragment")
            }
        }
    }
}
