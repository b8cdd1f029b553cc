/*
 * Shows a terms-and-policy consent dialog whose body text has four tappable link ranges and whose
 * two buttons report accept or decline. Both constructors build the same content. Each link passes
 * a string resource id and a web address to onPolicyClickListener. The buttons get their handlers
 * only when onItemClickListener is assigned. show() sets both callbacks and then displays the
 * dialog, so without it the links do nothing and the buttons have no handlers. A button press
 * passes a Boolean choice to the callback and closes the dialog.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.os.Build
import android.support.core.extensions.getActivity
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import kotlinx.android.synthetic.main.dialog_tearmsand_policy.*

class PolicyDialog : AppDialog {

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_tearmsand_policy)

        // From API 24 fromHtml takes a mode flag, and older versions only have the one-argument
        // form. Wrapping the resulting Spanned in a SpannableString gives a mutable copy that
        // setSpan can change.
        val text = SpannableString(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(this.context.getString(R.string.text_terms_and_policy),Html.FROM_HTML_MODE_COMPACT)
        } else Html.fromHtml(this.context.getString(R.string.text_terms_and_policy)))

        // Each range needs its own span instance; reusing one would move it
        val termsOfserviceSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                // The listener is read at tap time, so one assigned after construction is still
                // used; while it is null the tap does nothing.
                onPolicyClickListener?.invoke(R.string.label_protocol, "https://legal.example/user_protocol")
            }
        }
        val privacySpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                onPolicyClickListener?.invoke(R.string.label_policy, "https://legal.example/privacy_policy")
            }
        }
        val termsOfserviceSpan2 = object : ClickableSpan() {
            override fun onClick(view: View) {
                onPolicyClickListener?.invoke(R.string.label_protocol, "https://legal.example/user_protocol")
            }
        }
        val privacySpan2 = object : ClickableSpan() {
            override fun onClick(view: View) {
                onPolicyClickListener?.invoke(R.string.label_policy, "https://legal.example/privacy_policy")
            }
        }

        // These offsets index the text after fromHtml has removed the HTML tags. The text must be
        // at least 44 characters long or setSpan throws, so a change to the string resource means
        // checking these numbers again.
        text.setSpan(termsOfserviceSpan, 28, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(privacySpan,  38, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The second pair counts back from the end, so it stays on the closing characters whatever
        // the length. For a 100-character text the spans cover 85 to 93 and 94 to 100, with the
        // end exclusive.
        text.setSpan(termsOfserviceSpan2, text.length - 15, text.length - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(privacySpan2, text.length - 6, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvContent.text = text
        // The TextView only sends taps to ClickableSpan.onClick once LinkMovementMethod is set.
        // ClickableSpan draws with the view's link color, so setLinkTextColor colors all four
        // links.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.setLinkTextColor(ContextCompat.getColor(this.context, R.color.bittersweet))
    }

    // Same content as the Context constructor, so any change to the spans or offsets has to be
    // made in both.
    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_tearmsand_policy)

        val text = SpannableString(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(context.getString(R.string.text_terms_and_policy),Html.FROM_HTML_MODE_COMPACT)
        } else Html.fromHtml(context.getString(R.string.text_terms_and_policy)))

        // Each range needs its own span instance; reusing one would move it
        val termsOfserviceSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                onPolicyClickListener?.invoke(R.string.label_protocol, "https://legal.example/user_protocol")
            }
        }
        val privacySpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                onPolicyClickListener?.invoke(R.string.label_policy, "https://legal.example/privacy_policy")
            }
        }
        val termsOfserviceSpan2 = object : ClickableSpan() {
            override fun onClick(view: View) {
                onPolicyClickListener?.invoke(R.string.label_protocol, "https://legal.example/user_protocol")
            }
        }
        val privacySpan2 = object : ClickableSpan() {
            override fun onClick(view: View) {
                onPolicyClickListener?.invoke(R.string.label_policy, "https://legal.example/privacy_policy")
            }
        }

        text.setSpan(termsOfserviceSpan, 28, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(privacySpan,  38, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        text.setSpan(termsOfserviceSpan2, text.length - 15, text.length - 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(privacySpan2, text.length - 6, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvContent.text = text
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.setLinkTextColor(ContextCompat.getColor(context, R.color.bittersweet))
    }

    private val mActivity: AppActivity<*>
        get() = context.getActivity() as AppActivity<*>

    private var isCancel = false

    // Each assignment attaches new listeners to both buttons and replaces the earlier ones. The
    // listeners read this property when clicked, so the latest value is used.
    var onItemClickListener : ((Boolean) -> Unit)? = null
        set(value) {
            field = value

            btCancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // The decline result is sent only while isCancel is false, and the dialog
                    // closes either way.
                    if (!isCancel) onItemClickListener?.invoke(false)
                    dismiss()
                }
            })

            btAccept.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onItemClickListener?.invoke(true)
                    dismiss()
                }
            })
        }

    // Receives the label string resource id and the web address of the tapped link.
    var onPolicyClickListener : ((Int, String) -> Unit)? = null

    fun show(
        yesCallback: (Boolean) -> Unit,
        functionPolicy : (Int, String) -> Unit) {
        // The callbacks are assigned before super.show(), so the buttons are wired by the time the
        // dialog appears.
        onItemClickListener = yesCallback
        onPolicyClickListener = functionPolicy

        super.show()
    }
}
