/*
 * A screen for a single order, reached through its animated navigation destination and with no
 * view model of its own. Its only behaviour is on the confirm button: tapping it reveals the state
 * layout, relabels the button with a fixed string and hides the logistics button.
 */
package com.app.youzhuang.views.fragment.profile.order

import android.support.core.annotations.LayoutId
import android.support.core.base.EmptyViewModel
import android.support.core.functional.Navigable

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import kotlinx.android.synthetic.main.fragment_order_detail.*

@LayoutId(R.layout.fragment_order_detail)
@ActionBarOptions(back = true, title = R.string.text_order_detail, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class OrderDetailFragment : AppFragment<EmptyViewModel>() {
    companion object {
        /**
         * Any Navigable, such as another fragment, can open this screen through the app's animated
         * navigation to orderDetailFragment.
         */
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.orderDetailFragment)
        }
    }

    override fun setListener() {
        super.setListener()
        // The change only goes one way, because nothing here restores the old label or the
        // logistics button, so later taps repeat the same state.
        btConfirm.setOnClickListener {
            layoutState.show()
            btConfirm.text = "评价"
            btViewLogistics.hide()
        }
    }
}
