/*
 * Presents a scrolling list of years and returns the tapped year to a callback. Both constructors
 * compute the year range from the current calendar year, feed it to a ChooseYearAdapter on rvYear,
 * and forward item taps to onItemClickListener before dismissing. show stores the callback and
 * opens the dialog. The close button dismisses without calling the callback.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.views.adapters.ChooseYearAdapter
import java.util.Calendar

class ChooseYearDialog : AppDialog {
    private val mActivity get() = context.getActivity() as AppActivity<*>
    var onItemClickListener: ((Int) -> Unit)? = null

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_choose_year)
        // The current year is read once, at construction, so a dialog kept alive across a year
        // change keeps its original range.
        val nowYear = Calendar.getInstance()[Calendar.YEAR]
        val yearList = arrayListOf<Int>().apply {
            // The range is inclusive and ascending, from 100 to 15 years before the current year
            // Y. Y-100 comes first and Y-15 last, giving 86 entries, so none of the last 15 years
            // is offered.
            for (i in nowYear - 100..nowYear - 15) {
                add(i)
            }
        }
        findViewById<RecyclerView>(R.id.rvYear).let { mYearRV ->
            val mYearAdapter = ChooseYearAdapter(mYearRV).apply {
                setOnItemClickListener {
                    // Inside apply, the bare this is the adapter. The qualified this makes the
                    // call reach the dialog's listener and dismiss, not any same-named adapter
                    // member.
                    this@ChooseYearDialog.onItemClickListener?.invoke(it)
                    this@ChooseYearDialog.dismiss()
                }
            }
            mYearAdapter.submit(yearList)
        }
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener { dismiss() }
        findViewById<RecyclerView>(R.id.rvYear).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
    }

    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_choose_year)
        val nowYear = Calendar.getInstance()[Calendar.YEAR]
        val yearList = arrayListOf<Int>().apply {
            for (i in nowYear - 100..nowYear - 15) {
                add(i)
            }
        }
        findViewById<RecyclerView>(R.id.rvYear).let { mYearRV ->
            val mYearAdapter = ChooseYearAdapter(mYearRV).apply {
                setOnItemClickListener {
                    this@ChooseYearDialog.onItemClickListener?.invoke(it)
                    this@ChooseYearDialog.dismiss()
                }
            }
            mYearAdapter.submit(yearList)
        }
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener { dismiss() }
        findViewById<RecyclerView>(R.id.rvYear).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
    }

    /**
     * Each call replaces the earlier callback before showing, so only the latest function receives
     * the picked year.
     */
    fun show(function: (Int) -> Unit) {
        this.onItemClickListener = function
        super.show()
    }


}
