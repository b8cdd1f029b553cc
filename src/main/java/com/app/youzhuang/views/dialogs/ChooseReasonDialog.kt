/*
 * Lets the user pick a report reason from a fixed list and hands the chosen label to a callback.
 * Both constructors build the same UI: they inflate the layout, wire the close button, attach a
 * ReasonAdapter with a divider decoration to rvReason and submit eight reason strings. An item tap
 * is forwarded through onItemClickListener and then closes the dialog. show only stores the
 * callback and opens the dialog.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import com.app.youzhuang.views.adapters.ReasonAdapter
import com.app.youzhuang.widgets.DividerItemDecorator
import kotlinx.android.synthetic.main.dialog_reason_report.*

class ChooseReasonDialog : AppDialog {
    private lateinit var mAdapter: ReasonAdapter
    private val mActivity get() = context.getActivity() as AppActivity<*>
    var onItemClickListener: ((String) -> Unit)? = null

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_reason_report)
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener { dismiss() }
        mAdapter = ReasonAdapter(rvReason)
        val dividerItemDecoration: RecyclerView.ItemDecoration = DividerItemDecorator(ContextCompat.getDrawable(context, R.drawable.divider)!!)
        rvReason.addItemDecoration(dividerItemDecoration)
        // The dialog's listener is read at tap time, so the function last passed to show is the
        // one that gets called. If no function was set, a tap only dismisses the dialog.
        mAdapter.onItemClickListener = {
            onItemClickListener?.invoke(it)
            dismiss()
        }
        // These strings are the exact values passed to the callback, and they are listed in
        // display order.
        mAdapter.submitList(mutableListOf("广告信息", "不友善内容", "诽谤造谣内容", "色情低俗", "伪科学内容", "违法违规", "虚假数据", "侵权投诉"))
    }

    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_reason_report)
        findViewById<ImageButton>(R.id.ibClose).setOnClickListener { dismiss() }
        mAdapter = ReasonAdapter(rvReason)
        val dividerItemDecoration: RecyclerView.ItemDecoration = DividerItemDecorator(ContextCompat.getDrawable(context, R.drawable.divider)!!)
        rvReason.addItemDecoration(dividerItemDecoration)
        mAdapter.onItemClickListener = {
            onItemClickListener?.invoke(it)
            dismiss()
        }
        mAdapter.submitList(mutableListOf("广告信息", "不友善内容", "诽谤造谣内容", "色情低俗", "伪科学内容", "违法违规", "虚假数据", "侵权投诉"))
    }

    // The dialog can be shown again, and each call replaces the previous callback before showing.
    fun show(function: (String) -> Unit) {

        this.onItemClickListener = function
        super.show()
    }
}
