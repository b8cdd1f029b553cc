/*
 * Shows a one-button message dialog; the message is written into the layout just before each show.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.app.AppDialog

/**
 * Shows a message with one button that closes it.
 */
class AppInfoDialog(context: Context) : AppDialog(context) {
    private var mOnClose: (() -> Unit)? = null

    init {
        setContentView(R.layout.dialog_app_info)
        findViewById<Button>(R.id.btClose).setOnClickListener { dismiss() }
        // The callback is read when the dialog is dismissed, so it can be set after construction
        // and runs for the button and for any other dismissal.
        setOnDismissListener { mOnClose?.invoke() }
    }

    fun setOnCloseListener(function: () -> Unit) {
        mOnClose = function
    }

    fun showWithMessage(message: String) {
        findViewById<TextView>(R.id.tvMessage).text = message
        show()
    }
}
