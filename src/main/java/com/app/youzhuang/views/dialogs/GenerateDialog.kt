/*
 * Asks the user to share or save and reports the choice through one callback: true for share and
 * false for save. show stores the callback and then shows the dialog. Each button dismisses first
 * and then invokes the callback.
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

class GenerateDialog : AppDialog {

    /**
     * Both constructors must keep the same layout and button wiring.
     */
    constructor(context: Context) : super(context) {
        // Set content view
        setContentView(R.layout.dialog_generate)
        isSlideShow = true
        findViewById<Button>(R.id.btShare).setOnClickListener(ShareClickListener())
        findViewById<Button>(R.id.btSave).setOnClickListener(SaveClickListener())
    }

    constructor(fragment: Fragment) : super(fragment) {
        // Set content view
        setContentView(R.layout.dialog_generate)
        isSlideShow = true
        findViewById<Button>(R.id.btShare).setOnClickListener(ShareClickListener())
        findViewById<Button>(R.id.btSave).setOnClickListener(SaveClickListener())
    }

    private val mActivity: AppActivity<*> get() = context.getActivity() as AppActivity<*>

    /**
     * Stays null until show is called, so a tap before that only dismisses.
     */
    var onItemClickListener: ((Boolean) -> Unit)? = null
    private var mIntro = ""

    fun show(function: (Boolean) -> Unit) {
        // Field init
        this.onItemClickListener = function
        // Show dialog
        super.show()
    }

    // Handle UI event
    private inner class ShareClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            // Because dismiss is called before the callback, the dialog is already closing when
            // the callback runs.
            dismiss()
            onItemClickListener?.invoke(true)
        }
    }
    private inner class SaveClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            dismiss()
            onItemClickListener?.invoke(false)
        }
    }

}
