/*
 * Shows a sort-options dialog with a close button and four option views, each with its own
 * listener object that holds this dialog. Both constructors attach the same listeners right after
 * inflating the layout, so the views respond even before show(). show() stores a two-String
 * callback in onItemClickListener and then displays the dialog.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import kotlinx.android.synthetic.main.dialog_sort.*

class SortDialog : AppDialog {

    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_sort)

        // Each constructor call creates new listener instances and passes this dialog to each of
        // them.
        ibClose.setOnClickListener(SortCloseListener(this))
        tvRanking.setOnClickListener(SortRankingListener(this))
        tvMostReviewed.setOnClickListener(SortMostReviewedListener(this))
        tvNewestRegistered.setOnClickListener(SortNewestRegisteredListener(this))
        tvLowesPriced.setOnClickListener(SortLowesPricedListener(this))
    }

    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_sort)

        ibClose.setOnClickListener(SortCloseListener(this))
        tvRanking.setOnClickListener(SortRankingListener(this))
        tvMostReviewed.setOnClickListener(SortMostReviewedListener(this))
        tvNewestRegistered.setOnClickListener(SortNewestRegisteredListener(this))
        tvLowesPriced.setOnClickListener(SortLowesPricedListener(this))
    }

    private val mActivity: AppActivity<*>
        get() = context.getActivity() as AppActivity<*>

    // Stays null until show() or a direct assignment stores a callback.
    var onItemClickListener : ((String, String) -> Unit)? = null

    fun show(function: (String, String) -> Unit) {
        onItemClickListener = function

        super.show()
    }
}
