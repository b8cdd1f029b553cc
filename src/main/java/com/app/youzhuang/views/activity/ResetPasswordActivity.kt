/*
 * Lets the user reset a password by phone: the picker and phone field give the full number, a send
 * button asks AuthorViewModel for an SMS code, and the reset button submits the new password
 * together with that code. A send success starts a 60-second countdown that disables and relabels
 * the send button. The countdown ends when the timer finishes or when a Done on the phone field
 * resets it. The reset button is enabled only when checkEnableButton passes on all three fields.
 * The reset result either marks the code field in error or shows a toast and closes the screen.
 */
package com.app.youzhuang.views.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.put
import android.support.core.extensions.showKeyboard
import android.support.core.functional.Dispatcher
import android.support.core.functional.close
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment

import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.extensions.isPhone
import com.app.youzhuang.extensions.isValidPassword
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.hbb20.CountryCodePicker

import kotlinx.android.synthetic.main.activity_reset_password.*

@LayoutId(R.layout.activity_reset_password)
class ResetPasswordActivity : AppActivity<AuthorViewModel>() {
  // Built in onCreate before any listener or observer is set, so the handlers that call start or
  // cancel always find it initialised.
  private lateinit var timer: CountDownTimer

  // Set to true on send success and cleared by the timer's finish or by the phone field's Done
  // handler.
  private var isCountDown = false

  private var phoneLast = ""

  companion object {
    /**
     * A fragment passes its host activity as the Intent context, and the !! throws if it is
     * detached; any other dispatcher throws IllegalArgumentException.
     */
    fun show(dispatcher: Dispatcher) {
      when (dispatcher) {
        is Fragment -> dispatcher.startActivity(
          Intent(dispatcher.activity!!, ResetPasswordActivity::class.java).apply { put() })
        is Activity -> dispatcher.startActivity(
          Intent(dispatcher, ResetPasswordActivity::class.java).apply { put() })
        else        -> throw  IllegalArgumentException("This is not instance of Activity or Fragment")
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Binds the phone field to the picker, so fullNumberWithPlus combines the selected country
    // code with the typed digits; both isPhone checks depend on this.
    findViewById<CountryCodePicker>(R.id.countryCode).registerCarrierNumberEditText(
      findViewById(R.id.etPhone))

    // Runs for 60 s in 1 s ticks; integer division drops the remainder, so 42,300 ms left shows
    // "42s".
    timer = object : CountDownTimer(60000, 1000) {

      override fun onTick(millisUntilFinished: Long) {
        btSendCode.text = "${millisUntilFinished / 1000}s"
      }

      override fun onFinish() {
        isCountDown = false
        btSendCode.text = getString(R.string.text_send)
        btSendCode.isEnabled = true
      }
    }

    observeData()
    setListener()
  }

  private fun setListener() {
    etPassword.apply {
      // Only Done is consumed; other actions return false and keep their default handling.
      setOnEditorActionListener { _, actionId, _ ->
        when (actionId) {
          EditorInfo.IME_ACTION_DONE -> {
            this@ResetPasswordActivity.showKeyboard(false)
            if (!etPassword.text.toString().isValidPassword()) {
              tvStatePassword.visibility = View.VISIBLE
              etPassword.setBackgroundResource(R.drawable.bg_edittext_line_sunset_orange)

            } else {
              tvStatePassword.visibility = View.INVISIBLE
              etPassword.setBackgroundResource(R.drawable.custom_edittext)
            }
            btReset.isEnabled = checkEnableButton()
            return@setOnEditorActionListener true
          }
        }
        return@setOnEditorActionListener false
      }
    }
    etPhone.apply {
      setOnEditorActionListener { view, actionId, keyEvent ->
        when (actionId) {
          EditorInfo.IME_ACTION_DONE -> {
            // An invalid number leaves any running countdown untouched; only the reset button
            // state is recomputed.
            if (countryCode.fullNumberWithPlus.isPhone()) {
              // Stop a running countdown, or reset the send button when the number changed
              if (isCountDown || etPhone.text.toString() != phoneLast) {
                timer.cancel()
                isCountDown = false
                btSendCode.text = getString(R.string.text_send)
                btSendCode.isEnabled = true
              }
            }
            btReset.isEnabled = checkEnableButton()
            return@setOnEditorActionListener true
          }
        }
        return@setOnEditorActionListener false
      }
    }

    etCode.apply {
      // Changes to the code field recompute the button at once, while the password and phone
      // fields only do so on Done.
      setOnClickListener {
        btReset.isEnabled = checkEnableButton()
      }
      doAfterTextChanged { btReset.isEnabled = checkEnableButton() }
    }

    btSendCode.apply {
      setOnClickListener {
        // Sends the picker's country code and the raw phone text, not the full number, along with
        // the pair true to false as given.
        viewModel.verifySendSMS.value =
          Triple(countryCode.selectedCountryCode, etPhone.text.toString(),
            true to false)
      }
    }

    btReset.apply {
      setOnClickListener {
        // All four fields are read at click time; the button's enabled state is the only gate on
        // them.
        viewModel.resetForm.submit {
          mem_Pw = etPassword.text.toString()
          country = countryCode.selectedCountryCode
          phone = etPhone.text.toString()
          verify_code = etCode.text.toString()
        }
      }
    }
  }

  private fun observeData() {
    viewModel.verifySendSMSSuccess.observe(this) {
      btSendCode.isEnabled = false
      isCountDown = true
      timer.start()
    }

    viewModel.setPasswordSuccess.observe(this) {
      // A null result becomes an empty string and so takes the else branch, which is handled the
      // same as success.
      when (it.orEmpty()) {
        "50009" -> {
          // The error text is recoloured, the code field gets the error background and focus, and
          // reset stays disabled until the code is edited again.
          tvStateCode.apply {
            visibility = View.VISIBLE
            setTextColor(ContextCompat.getColor(this@ResetPasswordActivity,
              R.color.sunsetOrange))
            etCode.apply {
              setBackgroundResource(R.drawable.bg_edittext_line_sunset_orange)
              requestFocus()
            }
            btReset.isEnabled = false
          }
        }
        else    -> {
          toast("Reset password success")
          close()
        }
      }
    }
  }

  // The countdown stops with the screen, so it neither keeps it alive nor writes to its views.
  override fun onDestroy() {
    timer.cancel()
    super.onDestroy()
  }

  private fun checkEnableButton(): Boolean {
    // All three checks must pass, and the code must be exactly 6 characters, so a 5-character code
    // keeps reset disabled.
    if (etPassword.text.toString().isValidPassword() && countryCode.fullNumberWithPlus.isPhone() &&
      etCode.text
        .toString().length == 6) {
      return true
    }
    return false
  }
}
