/*
 * Collects a cancellation reason and submits it through the shared AuthorViewModel. btSubmit is
 * enabled only while the trimmed reason is longer than two characters. Tapping it sets the
 * untrimmed text on cancelAccount. When cancelAccountSuccess emits, the info dialog gets a close
 * listener that navigates up, and then the success message is shown.
 */
package com.app.youzhuang.views.fragment.profile.cancel_account

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.viewmodels.AuthorViewModel

@LayoutId(R.layout.fragment_reason_cancel)
@ActionBarOptions(back = true, visible = true, title = R.string.title_cancel_account, visibleHome = false)
@MainBottomBarOption(visible = false)
class ReasonCancelFragment : AppFragment<AuthorViewModel>() {

    override fun setListener() {
        super.setListener()
        requireView().findViewById<EditText>(R.id.etReason).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Trimming means "  ab  " (length 2) keeps the button disabled while "abc" enables
                // it. The !! assumes a non-null Editable.
                requireView().findViewById<Button>(R.id.btSubmit).isEnabled = s!!.trim().toString().length > 2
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

        requireView().findViewById<Button>(R.id.btSubmit).setOnClickListener {
            // Sends the raw text, so leading and trailing spaces are kept.
            viewModel.cancelAccount.value = requireView().findViewById<EditText>(R.id.etReason).text.toString()
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.cancelAccountSuccess.observe(this) {
            // The listener is registered before the dialog is shown, so closing the dialog leaves
            // this screen.
            appInfoDialog.setOnCloseListener {
                navigateUp()
            }
            appInfoDialog.showWithMessage("您已成功取消账户")
        }
    }

    companion object {
        fun show(nav: Navigable) {
            // Opened by CancelAccountFragment once the SMS code has been accepted.
            nav.animNavigate(R.id.reasonCancelFragment)
        }
    }

}
