/*
 * Displays one PointDetail entry in a dialog: either constructor inflates the layout and wires the
 * close button to dismiss, then show(pointDetail) fills the title, date, formatted points and
 * earned/spent label before displaying it.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.models.PointDetail

class PointDetailDialog : AppDialog {

    /**
     * Resolved from the dialog's context on every access; the cast throws if that activity is not
     * an AppActivity.
     */
    private val mActivity: AppActivity<*>
        get() = context.getActivity() as AppActivity<*>

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_point_detail)
        isSlideShow = true

        val ibClose = findViewById<ImageButton>(R.id.ibClose)
        // The !! throws at construction if the layout has no ibClose view.
        ibClose!!.setOnClickListener { dismiss() }
    }

    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_point_detail)
        isSlideShow = true

        val ibClose = findViewById<ImageButton>(R.id.ibClose)
        ibClose!!.setOnClickListener { dismiss() }
    }

    /**
     * Views are looked up and overwritten on every call, so one instance can be reused for
     * different entries.
     */
    fun show(pointDetail: PointDetail) {
        var tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle!!.text = pointDetail.pl_Details

        var tvDate = findViewById<TextView>(R.id.tvDate)
        tvDate!!.text = pointDetail.pl_RegDt

        var tvPoint = findViewById<TextView>(R.id.tvPoint)
        tvPoint!!.text = pointDetail.pl_Point.formatNumber()

        // "sa" marks a saved (earned) entry, as the record list shows it; anything else counts as spent
        var tvState = findViewById<TextView>(R.id.tvState)
        tvState!!.text = (if (pointDetail.pl_Type == "sa") "获得" else "支付")

        // Called last so the dialog first appears with the new entry's text already in place.
        super.show()
    }
}
