/*
 * An image button that flips between two drawables read from XML and tracks its state in isClick.
 * A click inverts the state, swaps the icon and then notifies onChangeStateListener; setSelector
 * changes the state and icon without notifying.
 */
package com.app.youzhuang.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import com.app.youzhuang.R

class CustomToggleView : AppCompatImageButton {

    private var iconDefault = 0
    private var iconSelected = 0
    private var isClick = false
    /**
     * The only constructor takes attributes, so the view is created by layout inflation. Missing
     * icon attributes default to resource id 0.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomToggleView)
        iconDefault = typedArray.getResourceId(R.styleable.CustomToggleView_ctvIconDefault, 0)
        iconSelected = typedArray.getResourceId(R.styleable.CustomToggleView_ctvIconSelected, 0)
        isClick = typedArray.getBoolean(R.styleable.CustomToggleView_ctvIsSelected, false)
        typedArray.recycle()

        setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        setImageResource(if (isClick) iconSelected else iconDefault)

        setOnClickListener {
            isClick = !isClick
            setIcon()
            onChangeStateListener?.invoke(isClick)
        }

    }

    fun setSelector(isSelect: Boolean) {
        this.isClick = isSelect
        setIcon()
    }

    fun setEnable(isEnable: Boolean) {
        // Sets isEnabled; while the view is disabled, the click listener does not run and the
        // state does not flip.
        this.isEnabled = isEnable
    }

    private fun setIcon() {
        setImageResource(if (isClick) iconSelected else iconDefault)
    }

    var onChangeStateListener: ((isSelected: Boolean) -> Unit)? = null

    fun setListener(listener: (isSelected: Boolean) -> Unit) {
        onChangeStateListener = listener
    }
}
