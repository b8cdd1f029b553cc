/*
 * Shows an update prompt whose confirm and cancel buttons report the choice through a Boolean
 * callback. Callers use show, which stores the cancel mode, adjusts the cancel button and then
 * assigns the callback. Assigning the callback is what attaches both button handlers, so neither
 * button responds until that happens.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog

@Suppress("MemberVisibilityCanBePrivate")
class UpdateAppDialog : AppDialog {

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_update_app)
    }

    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_update_app)
    }

    private val mActivity
        get() = context.getActivity() as AppActivity<*>
    /**
     * The setter re-binds both buttons on every assignment. The handlers read this property at
     * click time, so setting it to null leaves buttons that only dismiss.
     */
    var onItemClickListener: ((Boolean) -> Unit)? = null
        set(value) {
            field = value
            findViewById<Button>(R.id.btCancel).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // With isCancel true, cancel only dismisses and the callback is not told.
                    if (!isCancel) {
                        onItemClickListener?.invoke(false)
                    }
                    dismiss()
                }
            })
            findViewById<Button>(R.id.btConfirm).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onItemClickListener?.invoke(true)
                    dismiss()
                }
            })
        }

    private var isCancel: Boolean = false

    fun show(isCancel: Boolean, function: (Boolean) -> Unit) {
        this.isCancel = isCancel
        // A false isCancel gives the cancel button a fixed label and stops back-press or outside
        // taps from closing the dialog.
        if (!isCancel) {
            findViewById<Button>(R.id.btCancel).text = "稍后"
            setCancelable(false)
        }
        onItemClickListener = function
        super.show()
    }

}
