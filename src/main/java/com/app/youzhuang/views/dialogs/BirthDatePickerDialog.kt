package com.app.youzhuang.views.dialogs

import android.app.DatePickerDialog
import android.content.Context
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The platform date picker for a birth date, written into a text view as yyyy-MM-dd.
 */
class BirthDatePickerDialog(context: Context) : DatePickerDialog(context) {

    /**
     * Locale.US keeps the digits plain ASCII whatever the device language.
     */
    private val mFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /** A click on the view opens the picker at the date it shows (today when it shows none). */
    fun setupClickWithView(view: TextView) {
        view.setOnClickListener {
            val date = Calendar.getInstance()
            // Text that does not parse as yyyy-MM-dd leaves the picker on today.
            runCatching { mFormat.parse(view.text.toString()) }.getOrNull()?.let { date.time = it }
            updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
            // Set again on each click, so the chosen date goes into this view.
            setOnDateSetListener { _, year, month, day ->
                view.text = mFormat.format(Calendar.getInstance().apply { set(year, month, day) }.time)
            }
            show()
        }
    }
}
