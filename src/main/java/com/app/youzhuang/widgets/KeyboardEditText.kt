/*
 * An edit text that reports the back key to a listener while the soft keyboard is up, because
 * onKeyPreIme sees keys before the input method handles them.
 */
package com.app.youzhuang.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class KeyboardEditText : AppCompatEditText {

    interface Listener {
        fun onImeBack(editText: KeyboardEditText)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    var listener: Listener? = null

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Only the release of back notifies, so one press calls onImeBack once.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            listener?.onImeBack(this)
        }
        return super.dispatchKeyEvent(event)
    }
}
