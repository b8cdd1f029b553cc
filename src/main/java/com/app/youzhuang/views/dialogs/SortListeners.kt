package com.app.youzhuang.views.dialogs

import android.view.View
import android.widget.TextView

/** Closes the sort dialog without a choice. */
internal class SortCloseListener(private val dialog: SortDialog) : View.OnClickListener {
    override fun onClick(view: View) = dialog.dismiss()
}

/**
 * Hands the tapped row's text and its sort key to the dialog's listener, then closes the dialog.
 * An empty key asks for the default (ranking) order.
 */
internal open class SortRowListener(private val dialog: SortDialog, private val sort: String) : View.OnClickListener {
    override fun onClick(view: View) {
        // The row must be a TextView; its text is the title the caller shows for the chosen order.
        dialog.onItemClickListener?.invoke((view as TextView).text.toString(), sort)
        dialog.dismiss()
    }
}

internal class SortRankingListener(dialog: SortDialog) : SortRowListener(dialog, "")

/**
 * These keys go unchanged into the search form as its sort.
 */
internal class SortMostReviewedListener(dialog: SortDialog) : SortRowListener(dialog, "pro_ReviewCnt")

internal class SortNewestRegisteredListener(dialog: SortDialog) : SortRowListener(dialog, "pro_RegDt")

internal class SortLowesPricedListener(dialog: SortDialog) : SortRowListener(dialog, "pro_Price")
