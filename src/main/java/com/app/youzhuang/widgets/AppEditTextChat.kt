/*
 * Provides a chat input field that wraps text over many lines while offering a Send action on the
 * keyboard. setTextChangeListener ties another view's visibility to whether the typed text has any
 * non-blank content, and setEditable runs a callback when Send is pressed.
 */
package com.app.youzhuang.widgets

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText

class AppEditTextChat : EditText {

    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        setSingleLine(false)
        // Multi-line with capitalised sentences. setHorizontallyScrolling(false) and the unlimited
        // maxLines let the field grow by wrapping instead of scrolling sideways.
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        imeOptions = EditorInfo.IME_ACTION_SEND
        setHorizontallyScrolling(false)
        maxLines = Integer.MAX_VALUE
    }

    fun setTextChangeListener(view: View) {
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Trim whitespace from both ends, then hide the view when nothing remains
                val str = s.toString()
                // Characters at or below ' ' count as blank, which covers space and control
                // characters. Example: "  hi " ends with startIndex 2 and endIndex 3, giving "hi".
                // "   " drives startIndex past endIndex, giving an empty substring. Empty input
                // skips the loop with endIndex -1 and also gives an empty substring.
                var startIndex = 0
                var endIndex = str.length - 1
                var startFound = false
                while (startIndex <= endIndex) {
                    val c = str[if (!startFound) startIndex else endIndex]
                    val match = c <= ' '
                    if (!startFound) {
                        if (!match) {
                            startFound = true
                        } else {
                            startIndex++
                        }
                    } else {
                        if (match) {
                            endIndex--
                        } else {
                            break
                        }
                    }
                }
                val subString = str.subSequence(startIndex, endIndex + 1).toString()

                val isEmpty = subString.isEmpty()
                // Runs on every edit, including clearInputText, so the view hides as soon as the
                // text is blank.
                view.visibility = if (isEmpty) View.GONE else View.VISIBLE
            }
        })
    }

    fun clearInputText() {
        setText("")
    }

    fun setEditable(onAction: Runnable) {
        setOnEditorActionListener { textView, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                onAction.run()
                return@setOnEditorActionListener true
            }

            return@setOnEditorActionListener false
        }
    }
}
