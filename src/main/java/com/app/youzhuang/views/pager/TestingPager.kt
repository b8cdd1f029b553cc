/*
 * Runs a multiple-choice questionnaire in a ViewPager, one Testing per page, with the answer radio
 * buttons rebuilt on every bind. Each page's choice is stored in answerList under the page
 * position, so a rebuilt page can show its earlier answer, and the choice is also pushed through
 * onItemClickListener. The send button is visible only when a question's id equals the item count,
 * e.g. with five questions only the one with id 5, and it fires onSendClickListener, leaving the
 * caller to read answerList.
 */
package com.app.youzhuang.views.pager

import android.support.core.base.BasePager
import android.support.core.base.PagerHolder
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.app.youzhuang.R
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Testing

class TestingPager(view: ViewPager) : BasePager() {

    /**
     * Maps page position to the chosen answer text; a later choice on the same page replaces the
     * earlier one, and the map keeps positions in the order they were first answered.
     */
    var answerList = linkedMapOf<Int, String>()

    var onItemClickListener: ((String) -> Unit)? = null

    var onSendClickListener: (() -> Unit)? = null

    var items: List<Testing>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        view.adapter = this
    }

    override fun getItemPosition(obj: Any): Int {
        // Returns the index of obj in items; an obj that is not found gives -1, which ViewPager
        // reads as POSITION_UNCHANGED, and null items give 0.
        return items?.indexOf(obj) ?: 0
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): PagerHolder<Testing> {
        return object : PagerHolder<Testing>(container, R.layout.item_testing) {

            init {
                itemView.findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
                    val radioButton = group.findViewById<RadioButton>(checkedId) ?: return@setOnCheckedChangeListener
                    answerList[position] = radioButton.text.toString()
                    onItemClickListener?.invoke(radioButton.text.toString())
                }
                itemView.findViewById<Button>(R.id.btSend).setOnClickListener {
                    onSendClickListener?.invoke()
                }
            }

            override fun bind(item: Testing) {
                super.bind(item)
                itemView.findViewById<TextView>(R.id.tvQuestion).text = item.question
                val rgRadioGroup = itemView.findViewById<RadioGroup>(R.id.radioGroup)
                // Clears the buttons from a previous bind so that a rebound page does not append a
                // second set of answers.
                rgRadioGroup.removeAllViews()
                item.answers.forEach { answer ->
                    val radioButton = RadioButton(itemView.context)
                    radioButton.setButtonDrawable(R.drawable.custom_radio_button_answer)
                    radioButton.setTextColor(ContextCompat.getColorStateList(itemView.context, R.color.text_radiobuton_question))
                    val paddingTabTop = itemView.context.resources.getDimensionPixelOffset(R.dimen.size_14)
                    radioButton.setPadding(0, paddingTabTop, 0, paddingTabTop)
                    radioButton.text = answer
                    // The size is passed in pixels because getDimensionPixelSize has already
                    // converted the dimension; passing it as sp would scale it a second time.
                    radioButton.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        itemView.context.resources.getDimensionPixelSize(R.dimen.text_size_14).toFloat()
                    )
                    radioButton.layoutDirection = View.LAYOUT_DIRECTION_RTL

                    // Restores the saved choice by matching text; if two answers share the same
                    // text, both compare equal and both are checked. The button gets its id first,
                    // so the group records a restored choice and unchecks it for a new one.
                    radioButton.id = View.generateViewId()
                    radioButton.isChecked = answerList[position] == answer
                    rgRadioGroup.addView(radioButton)
                    radioButton.layoutParams = RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT
                    )
                }
                // The send button is shown only on the last question
                (item.id == items?.size).show(itemView.findViewById<Button>(R.id.btSend))
            }
        }
    }

    override fun getItem(position: Int): Testing? {
        return items?.get(position)
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

}
