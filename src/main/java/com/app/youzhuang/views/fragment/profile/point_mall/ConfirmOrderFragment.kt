/*
 * The order confirmation screen of the points mall, with no view model. Its one action is the
 * address row: tapping it opens the shipping address list.
 */
package com.app.youzhuang.views.fragment.profile.point_mall

import android.support.core.annotations.LayoutId
import android.support.core.base.EmptyViewModel
import android.support.core.functional.Navigable

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import kotlinx.android.synthetic.main.fragment_confirm_order.*

@LayoutId(R.layout.fragment_confirm_order)
@ActionBarOptions(back = true, title = R.string.text_confirm_order, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class ConfirmOrderFragment : AppFragment<EmptyViewModel>() {
    companion object {
        /**
         * Opens this screen through the animated navigation destination confirmOrderFragment.
         */
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.confirmOrderFragment)
        }
    }

    override fun setListener() {
        super.setListener()
        // No address is passed to the address screen, and none is read back from it; this is a
        // plain navigation.
        layoutAddress.setOnClickListener {
            ShippingAddressFragment.show(this)
        }
    }
}
