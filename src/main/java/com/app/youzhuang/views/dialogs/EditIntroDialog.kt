/*
 * Lets the user edit an intro text and returns it through a callback. Both constructors build the
 * same view: close and negative only dismiss, while positive reads the field, stores it in mIntro,
 * calls onItemClickListener and dismisses. A text watcher keeps positive enabled only for
 * non-blank text that differs from mIntro. Calling show seeds mIntro, the field and the callback
 * together.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.activity
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog

class EditIntroDialog : AppDialog {

    /**
     * Baseline for the unchanged-text check; it is set by show and by each positive click.
     */
    private var mIntro = ""

    private val mActivity: AppActivity<*>
        get() = context.activity as AppActivity<*>

    var onItemClickListener: ((String) -> Unit)? = null

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_edit_intro)
        isSlideShow = true

        findViewById<ImageButton>(R.id.ibClose).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.btNegative).setOnClickListener { dismiss() }
        // Storing the submitted text means that reopening without show still treats that text as
        // unchanged.
        findViewById<Button>(R.id.btPositive).setOnClickListener {
            mIntro = findViewById<EditText>(R.id.etContent).text.toString()
            onItemClickListener?.invoke(mIntro)
            dismiss()
        }

        // Recomputed on every edit, so clearing the text disables the button again.
        findViewById<EditText>(R.id.etContent).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val text = editable.toString()
                // Whitespace-only text, or text equal to the last shown or submitted intro, does
                // not allow saving.
                findViewById<Button>(R.id.btPositive).isEnabled = text.trim().isNotEmpty() && text != mIntro
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Same setup as the Context constructor, built on the fragment-based AppDialog constructor.
     */
    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_edit_intro)
        isSlideShow = true

        findViewById<ImageButton>(R.id.ibClose).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.btNegative).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.btPositive).setOnClickListener {
            mIntro = findViewById<EditText>(R.id.etContent).text.toString()
            onItemClickListener?.invoke(mIntro)
            dismiss()
        }

        findViewById<EditText>(R.id.etContent).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val text = editable.toString()
                findViewById<Button>(R.id.btPositive).isEnabled = text.trim().isNotEmpty() && text != mIntro
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * mIntro is set before setText because setText fires afterTextChanged. For example, show("hi")
     * makes the watcher see "hi" equal to mIntro and disable positive. With the old baseline still
     * in place, an unchanged intro would count as an edit and could be saved.
     */
    fun show(intro: String, function: (String) -> Unit) {
        mIntro = intro
        findViewById<EditText>(R.id.etContent).setText(intro)
        onItemClickListener = function
        super.show()
    }
}
