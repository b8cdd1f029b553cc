/*
 * Shows a radio-group dialog whose confirm button reports the 0-based index of the checked option
 * to a callback. The group's listener keeps type current, and setting the listener rewires the
 * confirm button. addOption relabels the layout's buttons in order before appending new ones.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.widget.Button
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog

class ChooseAvatarDialog : AppDialog {

    /**
     * The setter is what binds btPositive, so confirming does nothing until a listener is
     * assigned, through show(function) or onOptionClick.
     */
    var onItemClickListener: ((Int) -> Unit)? = null
        set(value) {
            field = value
            findViewById<Button>(R.id.btPositive).setOnClickListener {
                onItemClickListener?.invoke(type)
                dismiss()
            }
        }
    /**
     * The 0-based position of the checked radio button. It stays 0 if the user never changes the
     * selection.
     */
    private var type = 0
    /**
     * How many options addOption has labeled since the last reset, which is also the index of the
     * child it relabels next.
     */
    private var mOptions = 0

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_change_avatar)
        isSlideShow = true
        findViewById<Button>(R.id.btNegative).setOnClickListener { dismiss() }
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener { dismiss() }
        // indexOfChild counts every child, so the index matches option order only while the group
        // holds just radio buttons.
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
            type = group.indexOfChild(group.findViewById(checkedId))
        }
    }

    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_change_avatar)
        isSlideShow = true
        findViewById<Button>(R.id.btNegative).setOnClickListener { dismiss() }
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener { dismiss() }
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
            type = group.indexOfChild(group.findViewById(checkedId))
        }
    }

    private val mActivity: AppActivity<*>
        get() = context.getActivity() as AppActivity<*>

    fun show(function: (Int) -> Unit) {
        this.onItemClickListener = function
        // This calls AppDialog's show directly and skips the override below, so mOptions is not
        // reset on this path.
        super.show()
    }

    /** Labels the next choice, adding a radio button past the layout's ones; the count restarts at each show(). */
    fun addOption(text: String, icon: Int) {
        val group = findViewById<RadioGroup>(R.id.radioGroup)
        // getChildAt returns null past the last child, and a new RadioButton is then appended;
        // with two buttons in the layout, the third call creates one.
        val button = group.getChildAt(mOptions) as? RadioButton ?: RadioButton(context).also { group.addView(it) }
        button.text = text
        button.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
        mOptions++
    }

    fun onOptionClick(function: (Int) -> Unit) {
        this.onItemClickListener = function
    }

    override fun show() {
        mOptions = 0
        super.show()
    }
}
