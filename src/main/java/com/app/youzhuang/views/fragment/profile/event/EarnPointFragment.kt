/*
 * Fills the event list with placeholder data when the create button is tapped: three default Event
 * objects are submitted to EventAdapter and the empty-state layout is hidden.
 */
package com.app.youzhuang.views.fragment.profile.event

import android.support.core.annotations.LayoutId
import android.support.core.base.EmptyViewModel
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.models.Event
import com.app.youzhuang.views.adapters.EventAdapter
import kotlinx.android.synthetic.main.fragment_earn_point.*

@LayoutId(R.layout.fragment_earn_point)
class EarnPointFragment : AppFragment<EmptyViewModel>() {

    private lateinit var mAdapter: EventAdapter

    override fun initView() {
        super.initView()
        mAdapter = EventAdapter(rvEvent)
    }

    override fun setListener() {
        super.setListener()
        btCreate.setOnClickListener {
            val events = mutableListOf<Event>()
            // 0..2 is inclusive, giving three items; each tap builds and submits a new list of
            // three.
            for (i in 0..2) {
                events.add(Event())
            }
            mAdapter.submit(events)
            noneLayout.hide()
        }
    }
}
