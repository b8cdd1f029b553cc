/*
 * Presents a menu of delete and block options and reports the chosen row to one callback as 0
 * (tvDelete), 1 (tvBlockUser) or 2 (tvBlockActivity). Either constructor inflates the layout and
 * makes close and cancel plain dismisses. A show overload then fills in the text and assigns
 * onDeleteListener, and it is that property's setter that attaches the option handlers, so each
 * option click runs the callback and then dismisses.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.activity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.extensions.show

class DeleteDialog : AppDialog {

    private val mActivity: AppActivity<*>
        get() = context.activity as AppActivity<*>

    /**
     * Each assignment replaces the three option click handlers. They read the current listener at
     * click time, so setting it to null later makes the options only dismiss. Until the first
     * assignment the option rows have no handler at all.
     */
    var onDeleteListener: ((Int) -> Unit)? = null
        set(value) {
            field = value
            findViewById<TextView>(R.id.tvDelete).setOnClickListener {
                onDeleteListener?.invoke(0)
                dismiss()
            }
            findViewById<TextView>(R.id.tvBlockUser).setOnClickListener {
                onDeleteListener?.invoke(1)
                dismiss()

            }

            findViewById<TextView>(R.id.tvBlockActivity).setOnClickListener {
                onDeleteListener?.invoke(2)
                dismiss()

            }

        }

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_delete)
        isSlideShow = true
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
    }

    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_delete)
        isSlideShow = true
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
    }

    fun show(@StringRes title: Int, function: (Int) -> Unit) {
        findViewById<TextView>(R.id.tvTitle).setText(title)
        onDeleteListener = function
        super.show()
    }

    fun show(
        @StringRes title: Int,
        @StringRes buttonRes: Int,
        isShowBlock: Boolean = false,
        function: (Int) -> Unit
    ) {
        findViewById<TextView>(R.id.tvTitle).setText(title)
        findViewById<TextView>(R.id.tvDelete).setText(buttonRes)
        // isShowBlock defaults to false and is passed with blockLayout to the infix show
        // extension.
        isShowBlock show findViewById<LinearLayout>(R.id.blockLayout)
        onDeleteListener = function
        super.show()
    }
}
