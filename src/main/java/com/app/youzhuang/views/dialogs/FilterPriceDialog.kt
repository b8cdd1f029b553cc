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
     * The three flags passed in are only stored. The radio buttons are not set from them, so the
     * first change comes from the user's own pick.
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
            // Each choice sets the chosen range's flag to 0 and the other two to 1. For example,
            // picking 200 to 1000 gives (1, 0, 1). Picking a range does not close the dialog.
            when (checkedId) {
                // Filter price
                R.id.rbRMB1000ToRMB10000 -> {
                    priceLower = 0
                    priceMedium = 1
                    priceHigh = 1
                }
                // Same pattern: only priceMedium is 0 here.
                R.id.rbRMB200ToRMB1000 -> {
                    priceLower = 1
                    priceMedium = 0
                    priceHigh = 1
                }
                // Same pattern: only priceHigh is 0 here.
                R.id.rbRMB10000ToRMB50000 -> {
                    priceLower = 1
                    priceMedium = 1
                    priceHigh = 0
                }
                // Hide
                else -> dismiss()
            }
        }
    }

}
