/*
 * Follows the same flow as the earn-points tab but uses BenefitAdapter: tapping the create button
 * submits three default Event objects and hides the empty-state layout.
 */
package com.app.youzhuang.views.fragment.profile.event

import android.support.core.annotations.LayoutId
import android.support.core.base.EmptyViewModel
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.models.Event
import com.app.youzhuang.views.adapters.BenefitAdapter
import kotlinx.android.synthetic.main.fragment_fan_benefit.*

@LayoutId(R.layout.fragment_fan_benefit)
class FanBenefitFragment : AppFragment<EmptyViewModel>() {

    private lateinit var mAdapter: BenefitAdapter

    override fun initView() {
        super.initView()
        mAdapter = BenefitAdapter(rvEvent)
    }

    override fun setListener() {
        super.setListener()
        btCreate.setOnClickListener {
            val items = mutableListOf<Event>()
            // The inclusive range 0..2 yields three items, built again on every tap.
            for (i in 0..2) {
                items.add(Event())
            }
            mAdapter.submit(items)
            noneLayout.hide()
        }
    }
}
