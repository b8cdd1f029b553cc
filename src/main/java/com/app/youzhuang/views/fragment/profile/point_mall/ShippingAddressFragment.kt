/*
 * Lists shipping addresses in a RecyclerView with vertical dividers and links to the address
 * editor. The adapter is built in initView, loadData fills it with the integers 0 to 10, and the
 * add button opens EditAddressFragment. There is no view model, so nothing here reloads the list
 * after the editor returns.
 */
package com.app.youzhuang.views.fragment.profile.point_mall

import android.support.core.annotations.LayoutId
import android.support.core.base.EmptyViewModel
import android.support.core.functional.Navigable

import androidx.recyclerview.widget.DividerItemDecoration

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.views.adapters.ShippingAddressAdapter
import com.app.youzhuang.views.fragment.profile.EditAddressFragment
import kotlinx.android.synthetic.main.fragment_shipping_address.*

@LayoutId(R.layout.fragment_shipping_address)
@ActionBarOptions(back = true, title = R.string.text_my_shipping_address, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class ShippingAddressFragment : AppFragment<EmptyViewModel>() {
    companion object {
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.shippingAddressFragment)
        }
    }

    // Assigned in initView and read by loadData and submit. If it is read before initView runs,
    // the lateinit access throws.
    private lateinit var mAdapter: ShippingAddressAdapter

    override fun initView() {
        super.initView()
        mAdapter = ShippingAddressAdapter(rvAddress)
        // Draws a divider line between rows of the vertical list.
        rvAddress.addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        )
    }

    override fun loadData() {
        super.loadData()
        // Placeholder items until real addresses are loaded
        val items = ArrayList<Int>()
        // The range 0..10 is inclusive, so eleven rows are shown.
        for (i in 0..10) items.add(i)
        mAdapter.submit(items)
    }

    override fun setListener() {
        super.setListener()
        // Opens the editor without passing an existing address.
        btAddNew.setOnClickListener {
            EditAddressFragment.show(this)
        }
    }
}
