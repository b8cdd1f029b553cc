/*
 * Runs the daily check-in screen: loading asks the view model to record today's check-in and to
 * fetch the check-in status, and the returned count is then rendered as day markers. A check-in
 * result triggers another status fetch, so the status observer can run twice per load and renders
 * whichever count arrives.
 */
package com.app.youzhuang.views.fragment.check

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.widget.ImageView
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.navigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.AuthorViewModel

@LayoutId(R.layout.fragment_check)
@ActionBarOptions(visible = true, back = true, title = R.string.text_sign_in, visibleHome = false)
@MainBottomBarOption(visible = false)
class CheckFragment : AppFragment<AuthorViewModel>() {

    companion object {
        /**
         * Navigates the given Navigable to this screen's destination.
         */
        fun show(nav: Navigable) = nav.navigate(R.id.checkFragment)
    }

    /**
     * Both requests run at once on every load, so the status may be read before the check-in is
     * recorded; a successful check-in reads it again.
     */
    override fun loadData() {
        super.loadData()
        viewModel.dailyCheckIn.call()
        viewModel.checkInGetStatus.call()
    }

    override fun observeData() {
        super.observeData()

        // A null result is ignored, and any non-null result, whatever its status, fetches the
        // status again.
        viewModel.dailyCheckInSuccess.observe(this) {
            it?.apply {
                // The toast appears only for status "0" with a message. The empty-string fallback
                // just satisfies the nullable type, since emptiness was already checked.
                if (status == "0" && !message.isNullOrEmpty()) {
                    toast(
                        message ?: ""
                    )
                }
                viewModel.checkInGetStatus.call()
            }
        }
        viewModel.checkInGetStatusSuccess.observe(this) {
            // The non-null assertion makes a null status result throw instead of being skipped.
            it!!.apply {
                requireView().findViewById<TextView>(R.id.tvDate).text = "${it.check_in_cnt}天"
                // Each day from 2 to 7 swaps its text for its image once the count reaches that
                // day. For example, a check_in_cnt of 4 shows images for days 2 to 4 while days 5
                // to 7 keep their text. No branch undoes a swap or touches day 1.
                if (it.check_in_cnt >= 2) {
                    requireView().findViewById<TextView>(R.id.tvDate2).hide()
                    requireView().findViewById<ImageView>(R.id.ivDate2).show()
                }
                if (it.check_in_cnt >= 3) {
                    requireView().findViewById<TextView>(R.id.tvDate3).hide()
                    requireView().findViewById<ImageView>(R.id.ivDate3).show()
                }
                if (it.check_in_cnt >= 4) {
                    requireView().findViewById<TextView>(R.id.tvDate4).hide()
                    requireView().findViewById<ImageView>(R.id.ivDate4).show()
                }
                if (it.check_in_cnt >= 5) {
                    requireView().findViewById<TextView>(R.id.tvDate5).hide()
                    requireView().findViewById<ImageView>(R.id.ivDate5).show()
                }
                if (it.check_in_cnt >= 6) {
                    requireView().findViewById<TextView>(R.id.tvDate6).hide()
                    requireView().findViewById<ImageView>(R.id.ivDate6).show()
                }
                if (it.check_in_cnt >= 7) {
                    requireView().findViewById<TextView>(R.id.tvDate7).hide()
                    requireView().findViewById<ImageView>(R.id.ivDate7).show()
                }
            }
        }
    }

}
