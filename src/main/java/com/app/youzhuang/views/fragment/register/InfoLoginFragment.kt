/*
 * Drives a sign-up screen that collects a phone number, an SMS code, a nickname and a password,
 * and enables Next only when checkEnableButton passes. initView builds the 60-second resend
 * countdown and the clickable terms text. setListener wires field listeners that validate locally
 * and push requests into the view model's LiveData inputs, and observeData reacts to each result.
 * Flags and the lastPhoneCheck/lastNickNameCheck values are shared between listeners and
 * observers, so a server result counts only for the exact value it was given. On success the flow
 * runs in order: send the SMS, verify the code on Next, submit the registration form, save the
 * user channel, then open the main activity.
 */
package com.app.youzhuang.views.fragment.register

import android.os.Build
import android.os.CountDownTimer
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.showKeyboard
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.isPhone
import com.app.youzhuang.extensions.isValidNickName
import com.app.youzhuang.extensions.isValidPassword
import com.app.youzhuang.utils.Utils
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import kotlinx.android.synthetic.main.fragment_info_login.*

@LayoutId(R.layout.fragment_info_login)
@ActionBarOptions(
    title = R.string.text_sign_up,
    visible = true,
    visibleHome = false
)
class InfoLoginFragment : AppFragment<AuthorViewModel>() {

    // Set when an SMS send succeeds, and cleared when the countdown finishes or is cancelled
    // because a phone number was accepted.
    private var isCountDown = false
    // Assigned in initView; the observers and onDestroyView call start or cancel on it, so
    // touching it before initView runs throws UninitializedPropertyAccessException.
    private lateinit var timer: CountDownTimer
    // True only after the server result for lastPhoneCheck was not the failure code; emptying the
    // phone field clears it.
    private var isCheckPhone = false
    private var isCheckNickName = false
    private var isCheckingPhone = false
    // Remembers that the last phone result was a failure, so checkPhone can show the red state
    // again when the same number is left unchanged.
    private var isPhoneFail = false
    // Set by the IME Next action so the focus loss that follows does not validate the password a
    // second time; the focus listener clears it on that change.
    private var isCheckingPassword = false
    // Set on IME Done and cleared when the nickname result arrives, which keeps the focus-loss
    // listener from sending a second request meanwhile.
    private var isCheckingNickname = false

    // The full number with plus as read when a phone result arrives. It starts empty, so any valid
    // number differs from it and gets checked.
    private var lastPhoneCheck = ""
    // Updated only when the server accepts a nickname.
    private var lastNickNameCheck = ""

    override fun initView() {
        super.initView()
        // Links the picker to etPhone, so fullNumberWithPlus, which the checks below use, reflects
        // the typed digits with the selected country.
        countryCode.registerCarrierNumberEditText(etPhone)
        // The timer runs for 60000 ms and ticks each 1000 ms. Integer division shows whole
        // seconds: millisLeft 42350 gives "42s".
        timer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisLeft: Long) {
                btSendCode.text = "${millisLeft / 1000}s"
            }

            override fun onFinish() {
                isCountDown = false
                btSendCode.text = getString(R.string.text_send)
                // After the countdown, a resend is allowed only if the current phone number is
                // accepted.
                btSendCode.isEnabled = isCheckPhone
            }
        }
        // The two-argument fromHtml overload needs API 24 (N). SpannableString makes the converted
        // text mutable so setSpan can be called on it.
        val text = SpannableString(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(getString(R.string.text_terms_and_condition), Html.FROM_HTML_MODE_COMPACT)
        else
            Html.fromHtml(getString(R.string.text_terms_and_condition)))
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebviewFragment.show(
                    this@InfoLoginFragment,
                    R.string.label_protocol to "https://site.example/user_protocol"
                )
            }
        }
        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebviewFragment.show(
                    this@InfoLoginFragment,
                    R.string.label_policy to "https://site.example/privacy_policy"
                )
            }
        }

        // Make the protocol and policy parts of the terms text clickable
        text.setSpan(
            clickableSpan,
            12,
            20,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Offsets index the converted text, not the raw string resource, and the end is exclusive.
        // Editing the string means updating both ranges, and setSpan throws
        // IndexOutOfBoundsException if the text is shorter than 27 characters.
        text.setSpan(
            clickableSpan2,
            21,
            27,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvTerms.text = text
        // Without LinkMovementMethod, touches never reach the ClickableSpan onClick handlers.
        tvTerms.movementMethod = LinkMovementMethod.getInstance()
        tvTerms.setLinkTextColor(ContextCompat.getColor(requireContext(), R.color.bittersweet))

    }

    class URLSpanNoUnderline(url: String) : URLSpan(url) {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    override fun setListener() {
        super.setListener()
        // Both listener arguments are ignored; ticking or unticking only re-evaluates Next.
        cbEntireAgreement.setOnCheckedChangeListener { _, _ ->
            btNext.isEnabled = checkEnableButton()
        }

        // Returning true consumes the action, so the editor does not perform its default handling
        // for Next.
        etPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                isCheckingPassword = true
                showKeyboard(false)
                if (!etPassword.text.toString().isValidPassword()) {
                    tvStatePassword.visibility = View.VISIBLE
                    etPassword.setBackgroundResource(R.drawable.bg_edittext_line_sunset_orange)
                } else {
                    tvStatePassword.visibility = View.INVISIBLE
                    etPassword.setBackgroundResource(R.drawable.custom_edittext)
                }
                btNext.isEnabled = checkEnableButton()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // A loss of focus validates the password only if the IME Next handler did not just do so.
        // Any other focus change clears the flag, so the next loss of focus validates again.
        etPassword.setOnFocusChangeListener { view, isFocused ->
            if (!isFocused && !isCheckingPassword) {
                if (!etPassword.text.toString().isValidPassword()) {
                    tvStatePassword.visibility = View.VISIBLE
                    etPassword.setBackgroundResource(R.drawable.bg_edittext_line_sunset_orange)
                } else {
                    tvStatePassword.visibility = View.INVISIBLE
                    etPassword.setBackgroundResource(R.drawable.custom_edittext)
                }
                btNext.isEnabled = checkEnableButton()
            } else {
                isCheckingPassword = false
            }
        }

        etPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(value: Editable?) {
                // Emptying the field withdraws phone acceptance and disables sending a code. Other
                // edits leave isCheckPhone set, but checkEnableButton also compares the full
                // number.
                if (value.toString().isEmpty()) {
                    isCheckPhone = false
                    if (btSendCode.isEnabled) btSendCode.isEnabled = false
                }
                // Next holds only for the number last checked and accepted.
                btNext.isEnabled = checkEnableButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        etCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(value: Editable?) {
                // Next is re-evaluated on every edit; it needs exactly six characters.
                btNext.isEnabled = checkEnableButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Leaving the field checks the number unless an IME-triggered request is still waiting for
        // its result.
        etPhone.setOnFocusChangeListener { view, isFocused ->
            if (!isFocused && !isCheckingPhone) {
                checkPhone()
            }
        }

        // An edit counts as checked only while it is the nickname the server last accepted.
        etNickname.doAfterTextChanged {
            isCheckNickName = it.toString() == lastNickNameCheck
            btNext.isEnabled = checkEnableButton()
        }

        etNickname.setOnFocusChangeListener { view, isFocused ->
            if (!isFocused) {
                // Only a nickname that passes local validation is sent, and only while no
                // Done-triggered request is pending.
                if (etNickname.text.toString().isValidNickName() && !isCheckingNickname) {
                    viewModel.checkNickName.value = etNickname.text.toString()
                }
            }
        }

        etPhone.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                // This flag stops the focus-loss listener on etPhone from running checkPhone a
                // second time when the IME moves focus on. The result observer clears it, so it is
                // set only when checkPhone sends a request (a valid number not checked last).
                isCheckingPhone = countryCode.fullNumberWithPlus.isPhone() && countryCode.fullNumberWithPlus != lastPhoneCheck
                checkPhone()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        etNickname.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // An invalid nickname on Done sends nothing and shows nothing, but the action is
                // still consumed.
                if (etNickname.text.toString().isValidNickName()) {
                    isCheckingNickname = true
                    viewModel.checkNickName.value = etNickname.text.toString()
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        etCode.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                // This only clears the error state left by a rejected code. The code is verified
                // only through btNext.
                tvStateCode.visibility = View.INVISIBLE
                etCode.setBackgroundResource(R.drawable.custom_edittext)
                btNext.isEnabled = checkEnableButton()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }


        btSendCode.setOnClickListener {
            // Sends the selected country code and the raw typed digits, not fullNumberWithPlus.
            // Success arrives in verifySendSMSSuccess, which starts the countdown.
            viewModel.verifySendSMS.value =
                Triple(countryCode.selectedCountryCode, etPhone.text.toString(), false to false)
        }

        btNext.setOnClickListener {
            // The result arrives in verifyCheckSmsSuccess, which either flags the code or submits
            // the registration.
            viewModel.verifyCheckSms.value =
                Triple(
                    countryCode.selectedCountryCode,
                    etPhone.text.toString(),
                    false to etCode.text.toString()
                )
        }

        tvLoginHelp.setOnClickListener {

            WebviewFragment.show(
                this@InfoLoginFragment,
                R.string.text_faq to "https://api.site.example/mypage/faq"
            )

        }
    }

    // An invalid number does nothing here: no error is shown and no request is sent. A request is
    // sent only when the number differs from lastPhoneCheck. For example, if number A failed and
    // the user leaves the field unchanged, the red state returns with no request. Typing B resets
    // the outline and sends a request for B.
    private fun checkPhone() {
        if (countryCode.fullNumberWithPlus.isPhone()) {
            tvStatePhone.visibility = View.INVISIBLE
            if (isPhoneFail) {
                if (countryCode.fullNumberWithPlus != lastPhoneCheck) {
                    etPhone.setBackgroundResource(R.drawable.custom_edittext)
                } else {
                    tvStatePhone.visibility = View.VISIBLE
                    etPhone.setBackgroundResource(R.drawable.bg_edittext_line_sunset_orange)
                }
            }
            if (countryCode.fullNumberWithPlus != lastPhoneCheck)
                viewModel.checkPhone.value = countryCode.selectedCountryCode to etPhone.text.toString()
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.checkPhoneSuccess.observe(this) {
            // Reads the field as it is when the result arrives.
            lastPhoneCheck = countryCode.fullNumberWithPlus
            isCheckingPhone = false
            // "50007" marks a failed phone check
            if (it ?: "" == "50007") {
                isPhoneFail = true
                isCheckPhone = false
                tvStatePhone.visibility = View.VISIBLE
                etPhone.setBackgroundResource(R.drawable.bg_edittext_line_sunset_orange)
            } else {
                isPhoneFail = false
                isCheckPhone = true
                etPhone.setBackgroundResource(R.drawable.custom_edittext)
                tvStatePhone.visibility = View.INVISIBLE
                // An accepted number cancels any running resend countdown, so a code can be sent
                // to it at once.
                if (isCountDown) {
                    timer.cancel()
                    isCountDown = false
                    btSendCode.text = getString(R.string.text_send)
                    btSendCode.isEnabled = true
                }
                if (!isCountDown && etPhone.text.toString() == lastPhoneCheck) {
                    btNext.isEnabled = checkEnableButton()
                    return@observe
                }
                timer.cancel()
                isCountDown = false
                btSendCode.text = getString(R.string.text_send)
                btSendCode.isEnabled = true
            }
            // The failure branch also reaches here, and Next turns off because isCheckPhone is
            // false.
            btNext.isEnabled = checkEnableButton()
        }
        viewModel.checkNickNameSuccess.observe(this) {
            isCheckingNickname = false
            // The label is made visible even for a null result, which leaves its text and
            // isCheckNickName unchanged.
            tvStateNickName.visibility = View.VISIBLE
            if (it != null) {
                // A status of 1 is treated as unavailable; any other value counts as accepted.
                if (it.nicknameStatus == 1) {
                    isCheckNickName = false
                    tvStateNickName.text = getString(R.string.text_unavailable_nickname)
                    tvStateNickName.setTextColor(ContextCompat.getColor(context!!, R.color.sunsetOrange))
                    etNickname.setBackgroundResource(R.drawable.bg_edittext_line_sunset_orange)
                } else {
                    // Storing the accepted text lets doAfterTextChanged drop acceptance on any
                    // edit and restore it if the exact same text is typed back.
                    lastNickNameCheck = etNickname.text.toString()
                    etNickname.setBackgroundResource(R.drawable.bg_edittext_line_jungle_green)
                    isCheckNickName = true
                    tvStateNickName.text = getString(R.string.text_available_nickname)
                    tvStateNickName.setTextColor(ContextCompat.getColor(context!!, R.color.jungleGreen))
                }
            }
            btNext.isEnabled = checkEnableButton()
        }

        viewModel.verifySendSMSSuccess.observe(this) {
            // The button stays disabled until onFinish or until a new phone number is accepted.
            btSendCode.isEnabled = false
            isCountDown = true
            timer.start()
        }

        viewModel.verifyCheckSmsSuccess.observe(this) {
            // "50009" marks a rejected verification code
            if (it ?: "" == "50009") {
                tvStateCode.visibility = View.VISIBLE
                tvStateCode.setTextColor(ContextCompat.getColor(context!!, R.color.sunsetOrange))
                etCode.setBackgroundResource(R.drawable.bg_edittext_line_sunset_orange)
                etCode.requestFocus()
                // Code rejection is not tracked as a flag that checkEnableButton reads, so any
                // later edit to etCode with six characters enables Next again.
                btNext.isEnabled = false
            } else {
                // Registration is only submitted after the code is accepted. The phone, nickname and
                // password are read from the fields at that moment.
                viewModel.registerForm.submit {
                    country = countryCode.selectedCountryCode
                    phone = etPhone.text.toString()
                    mem_Nick = etNickname.text.toString()
                    mem_Pw = etPassword.text.toString()
                }
            }
        }

        viewModel.registerSuccess.observe(this) {
            // Stops the countdown before leaving the screen so its callbacks no longer update the
            // button.
            timer.cancel()
            // Sends the "register" tag, the channel data and the new member id. The id is null if
            // the registration result was null.
            viewModel.saveUserChannel.value = Triple(
                "register",
                Utils.getChannelData(requireContext()),
                it?.memId
            )
        }

        viewModel.saveUserChannelSuccess.observe(this) {
            // The screen is left only once the channel save succeeds, not as soon as registration
            // succeeds.
            MainActivity.showClearTopWithCancelOpenDialog(this@InfoLoginFragment)
        }
    }

    // The Next button needs all five conditions at once: a nickname confirmed by the server, a
    // valid password, a phone whose full number is the last checked one and passed that check,
    // the agreement box ticked, and a code of exactly six characters. Any listener that changes
    // one of these inputs should call this again.
    private fun checkEnableButton(): Boolean {
        // Example: with the nickname accepted, a valid password, the box ticked and the code
        // "12345", the length test fails and the result is false. Typing a sixth character makes
        // it true.
        if (isCheckNickName
            && etPassword.text.toString().isValidPassword()
            && (countryCode.fullNumberWithPlus == lastPhoneCheck && isCheckPhone)
            && cbEntireAgreement.isChecked
            && etCode.text.toString().length == 6
        )
            return true
        return false
    }

    override fun onDestroyView() {
        // Cancelled before the views go away, because onTick and onFinish write to btSendCode.
        timer.cancel()
        super.onDestroyView()
    }
}
