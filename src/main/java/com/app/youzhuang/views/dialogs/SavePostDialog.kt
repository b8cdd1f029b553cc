/*
 * Asks the user to confirm or cancel using the dialog_save_post layout and passes the answer to a
 * Boolean callback. The onClickListener setter wires both buttons, so show() stores the callback
 * before it displays the dialog. Confirm sends true and cancel sends false, and both then dismiss.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import kotlinx.android.synthetic.main.dialog_save_post.*

class SavePostDialog : AppDialog {

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_save_post)
    }

    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_save_post)
    }

    private val mActivity: AppActivity<*>
        get() = context.getActivity() as AppActivity<*>

    var onClickListener : ((Boolean) -> Unit)? = null
        set(value) {
            field = value

            // Assigning again replaces these handlers, and each one reads the current property
            // value on click.
            btCancel.setOnClickListener {
                onClickListener?.invoke(false)
                dismiss()
            }

            btConfirm.setOnClickListener {
                onClickListener?.invoke(true)
                dismiss()
            }
        }

    fun show(function: (Boolean) -> Unit) {
        onClickListener = function

        super.show()
    }
}
