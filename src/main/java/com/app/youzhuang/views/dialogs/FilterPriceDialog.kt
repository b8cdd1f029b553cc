package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog

class FilterPriceDialog : AppDialog {

    constructor(context: Context) : super(context) {
        // Set content view
        setContentView(R.layout.dialog_filter)
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener(CheckedChangeListener())
    }

    constructor(fragment: Fragment) : super(fragment) {
        // Set content view
        setContentView(R.layout.dialog_filter)
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener(CheckedChangeListener())
    }

    private val mActivity: AppActivity<*> get() = context.getActivity() as AppActivity<*>

    var onItemClickListener: ((Int, Int) -> Unit)? = null

    // Init filter fields
    var priceLower: Int = 0
    var priceMedium: Int = 0
    var priceHigh: Int = 0

    /**
     * The three tiers' totals passed in are stored for the picks. The radio buttons are not set
     * from them, so the first change comes from the user's own pick.
     */
    fun show(priceLower: Int, priceMedium: Int, priceHigh: Int, function: (Int, Int) -> Unit) {
        // Field init
        this.priceLower = priceLower
        this.priceMedium = priceMedium
        this.priceHigh = priceHigh
        this.onItemClickListener = function
        // Show
        super.show()
    }

    // Handle UI event
    private inner class CheckedChangeListener : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
            // Each choice hands on its tier (1 low, 2 middle, 3 high) and that tier's total.
            // Picking a range does not close the dialog.
            when (checkedId) {
                // Filter price
                R.id.rbRMB1000ToRMB10000 -> onItemClickListener?.invoke(2, priceMedium)
                R.id.rbRMB200ToRMB1000 -> onItemClickListener?.invoke(1, priceLower)
                R.id.rbRMB10000ToRMB50000 -> onItemClickListener?.invoke(3, priceHigh)
                // Hide
                else -> dismiss()
            }
        }
    }

}
