/*
 * Lists orders in a RecyclerView through OrderAdapter and opens the detail screen when a row is
 * tapped. The adapter is built in initView, and setListener then attaches to it. Tapping the
 * create button fills the list with the integers 0 to 10 and hides the empty-state layout.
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
import com.app.youzhuang.views.adapters.OrderAdapter
import kotlinx.android.synthetic.main.fragment_order.*

@LayoutId(R.layout.fragment_order)
@ActionBarOptions(back = true, title = R.string.text_my_order, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class OrderFragment : AppFragment<EmptyViewModel>() {
    companion object {
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.orderFragment)
        }
    }

    // Assigned in initView. Any earlier read, including from setListener, throws because the
    // lateinit property is not yet initialised.
    private lateinit var mAdapter: OrderAdapter

    override fun initView() {
        super.initView()
        mAdapter = OrderAdapter(rvOrder)
    }

    override fun setListener() {
        super.setListener()
        btCreate.setOnClickListener {
            // Placeholder items until real orders are loaded
            val items = ArrayList<Int>()
            // The range 0..10 is inclusive, so eleven items are submitted.
            for (i in 0..10) items.add(i)
            mAdapter.submit(items)
            noneLayout.hide()
        }
        // The clicked item is not used, so every row opens the same detail destination.
        mAdapter.onItemClickListener = {
            OrderDetailFragment.show(this)
        }
    }
}
