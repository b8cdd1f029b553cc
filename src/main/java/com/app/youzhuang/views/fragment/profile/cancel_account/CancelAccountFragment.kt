/*
 * Confirms an account cancellation by SMS-verifying the cached user's phone. Tapping btGetScore
 * sets a send request on verifySendSMS, and when verifySendSMSSuccess fires the button is disabled
 * while a 60-second CountDownTimer shows the remaining seconds until onFinish re-enables it.
 * Typing exactly six characters into etCode enables btNext, which posts the phone code, the phone
 * number and the typed code to verifyCheckSms. A "50009" result from verifyCheckSmsSuccess shows
 * an error dialog, and any other result stops the timer, leaves this screen and opens
 * ReasonCancelFragment. The timer is lateinit, so initView has to create it before the observer or
 * onDestroyView touch it.
 */
package com.app.youzhuang.views.fragment.profile.cancel_account

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.getPhoneCode
import com.app.youzhuang.extensions.getPhoneNumber
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.viewmodels.AuthorViewModel

@LayoutId(R.layout.fragment_cancel_account)
@ActionBarOptions(back = true, visible = true, title = R.string.title_cancel_account, visibleHome = false)
@MainBottomBarOption(visible = false)
class CancelAccountFragment : AppFragment<AuthorViewModel>() {

    /**
     * Created in initView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var timer: CountDownTimer

    /**
     * True from the send-success observer until the countdown's onFinish.
     */
    private var isCountDown: Boolean = false

    override fun initView() {
        super.initView()

        // 60,000 ms in total with 1,000 ms ticks. Integer division truncates, so 45,300 ms left
        // shows as "45s".
        timer = object : CountDownTimer(60 * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                requireView().findViewById<TextView>(R.id.btGetScore).text =
                    "${(millisUntilFinished / 1000)}s重新获取"
            }

            // Restores the default label and re-enables the button that the send-success observer
            // disabled.
            override fun onFinish() {
                isCountDown = false
                requireView().findViewById<TextView>(R.id.btGetScore).text =
                    getString(R.string.btn_get_verification_code)
                requireView().findViewById<TextView>(R.id.btGetScore).isEnabled = true
            }
        }

        // Puts the cached user's memId into the label's format string. getUser() must be non-null
        // here, or the !! throws.
        requireView().findViewById<TextView>(R.id.tvPhone).text =
            getString(R.string.label_phone_cancel_account).format(appCache.getUser()!!.memId)
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<Button>(R.id.btNext).setOnClickListener {
            // Phone code and number come from memId. The Pair carries true and the typed code, and
            // the view model decides what those mean.
            viewModel.verifyCheckSms.value = Triple(
                appCache.getUser()!!.memId.getPhoneCode(requireContext()).toString(),
                appCache.getUser()!!.memId.getPhoneNumber(requireContext()),
                Pair<Boolean,String>(true, requireView().findViewById<EditText>(R.id.etCode).text.toString())
            )
        }

        requireView().findViewById<EditText>(R.id.etCode).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only a length of exactly 6 enables Next, so 5 or 7 characters disable it again.
                requireView().findViewById<Button>(R.id.btNext).isEnabled = s!!.length == 6
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })

        requireView().findViewById<TextView>(R.id.btGetScore).setOnClickListener {
            // The button is disabled only after the server confirms, so repeated taps before the
            // response each set a new value.
            viewModel.verifySendSMS.value = Triple(
                appCache.getUser()!!.memId.getPhoneCode(requireContext()).toString(),
                appCache.getUser()!!.memId.getPhoneNumber(requireContext()),
                Pair<Boolean, Boolean>(false, true)
            )
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.verifySendSMSSuccess.observe(this) {
            requireView().findViewById<TextView>(R.id.btGetScore).isEnabled = false
            isCountDown = true
            timer.start()
        }

        viewModel.verifyCheckSmsSuccess.observe(this) {
            // A null result becomes an empty string and so takes the success branch.
            if ((it ?: "") == "50009") {
                appInfoDialog.showWithMessage("验证码错误")
                requireView().findViewById<EditText>(R.id.etCode).requestFocus()
                requireView().findViewById<Button>(R.id.btNext).isEnabled = false
            } else {
                // Clears loading and cancels the countdown, so its ticks no longer look up views
                // on this screen once it is left.
                viewModel.loading.postValue(false)
                timer.cancel()
                navigateUp()
                ReasonCancelFragment.show(this)
            }
        }
    }

    override fun onDestroyView() {
        // Cancelled before super tears down the view, so a pending tick does not call
        // requireView() on a destroyed view.
        timer.cancel()
        super.onDestroyView()
    }

    companion object {
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.cancelAccountFragment)
        }
    }
}
