/*
 * Shows a three-row picker for the ranking dimension (category, skin type, age) and reports the
 * tapped row to a callback the caller supplies. show takes the currently selected position,
 * highlights the matching row and builds the title from a format string, then stores the callback
 * and opens the dialog. Storing the callback goes through the property setter, and that setter is
 * what attaches the row click handlers, so the rows respond to taps only after a listener has been
 * assigned. Each tap passes a fixed code plus the row's visible text, then dismisses the dialog.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.support.core.extensions.getActivity
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity
import com.app.youzhuang.app.AppDialog
import kotlinx.android.synthetic.main.dialog_choose_rank_cate.*

class ChooseRankCateDialog : AppDialog {
    private val mActivity get() = context.getActivity() as AppActivity<*>
    // The code passed to the callback is fixed per row: 1 for tvCategory, 2 for tvSkinType and 3
    // for tvAge. The String is the row's displayed text at the moment it is tapped.
    var onItemClickListener: ((Int, String) -> Unit)? = null
        set(value) {
            field = value
            // The handlers read onItemClickListener when tapped instead of capturing value. A
            // later assignment therefore swaps the callback, and re-running the setter simply
            // replaces these click listeners.
            findViewById<TextView>(R.id.tvCategory).setOnClickListener {
                onItemClickListener?.invoke(1, tvCategory.text.toString())
                dismiss()
            }

            findViewById<TextView>(R.id.tvSkinType).setOnClickListener {
                onItemClickListener?.invoke(2, tvSkinType.text.toString())
                dismiss()
            }

            findViewById<TextView>(R.id.tvAge).setOnClickListener {
                onItemClickListener?.invoke(3, tvAge.text.toString())
                dismiss()
            }
        }

    // The layout has to be set here because the synthetic tvTitle and row references used in show
    // resolve against the dialog's content view.
    constructor(context: Context) : super(context) {
        setContentView(R.layout.dialog_choose_rank_cate)
    }

    constructor(fragment: Fragment) : super(fragment) {
        setContentView(R.layout.dialog_choose_rank_cate)
    }

    fun show(position: Int, function: (Int, String) -> Unit) {
        // Any position other than 2 or 3, including 0 or a negative value, falls through to the
        // category branch. For example, show(3, f) titles the dialog with the age string, gives
        // tvAge the highlight colours and resets the other two rows to transparent, so a highlight
        // left by an earlier show does not linger.
        when (position) {
            2 -> {
                tvTitle.text = String.format(context.getString(R.string.text_format_title_ranking_category), context.getString(R.string.text_skin_type_and_state_skin))
                tvSkinType.setBackgroundColor(ContextCompat.getColor(context, R.color.bridesmaid))
                tvSkinType.setTextColor(ContextCompat.getColor(context, R.color.bittersweet))
                tvCategory.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                tvCategory.setTextColor(ContextCompat.getColor(context, R.color.mineShaft2))
                tvAge.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                tvAge.setTextColor(ContextCompat.getColor(context, R.color.mineShaft2))
            }
            3 -> {
                tvTitle.text = String.format(context.getString(R.string.text_format_title_ranking_category), context.getString(R.string.text_age))
                tvAge.setBackgroundColor(ContextCompat.getColor(context, R.color.bridesmaid))
                tvAge.setTextColor(ContextCompat.getColor(context, R.color.bittersweet))
                tvSkinType.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                tvSkinType.setTextColor(ContextCompat.getColor(context, R.color.mineShaft2))
                tvCategory.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                tvCategory.setTextColor(ContextCompat.getColor(context, R.color.mineShaft2))
            }
            else -> {
                tvTitle.text = String.format(context.getString(R.string.text_format_title_ranking_category), context.getString(R.string.text_category))
                tvCategory.setBackgroundColor(ContextCompat.getColor(context, R.color.bridesmaid))
                tvCategory.setTextColor(ContextCompat.getColor(context, R.color.bittersweet))
                tvSkinType.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                tvSkinType.setTextColor(ContextCompat.getColor(context, R.color.mineShaft2))
                tvAge.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                tvAge.setTextColor(ContextCompat.getColor(context, R.color.mineShaft2))
            }
        }
        // This assignment runs the setter that installs the click handlers. It comes before
        // super.show() so the rows are already live when they appear.
        this.onItemClickListener = function
        super.show()
    }
}
