/*
 * Shows a yes/no dialog that runs one callback on yes. Each constructor wires close and No to a
 * plain dismiss. Yes is wired only when onClickListener is assigned, which show does before
 * displaying.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog

@Suppress("MemberVisibilityCanBePrivate")
class YearDialog : AppDialog {

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_year)
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.btNo).setOnClickListener { dismiss() }
    }

    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_year)
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.btNo).setOnClickListener { dismiss() }
    }

    private val mActivity
        get() = context.getActivity() as AppActivity<*>
    /**
     * Each assignment re-attaches the yes handler, which reads this property when clicked and then
     * dismisses.
     */
    var onClickListener: (() -> Unit)? = null
        set(value) {
            field = value
            findViewById<Button>(R.id.btYes).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onClickListener?.invoke()
                    dismiss()
                }
            })
        }

    /**
     * Use this rather than the inherited show so the yes button has a handler.
     */
    fun show(function: () -> Unit) {
        onClickListener = function
        super.show()
    }

}
