/*
 * Hosts two event tabs in a ViewPager2 whose pages come from ViewPagerEventAdapter, linked to a
 * TabLayout by TabLayoutMediator. The order of the addFragment calls fixes each page's index, and
 * the mediator maps that index to a title, so both must change together.
 */
package com.app.youzhuang.views.fragment.profile.event

import android.support.core.annotations.LayoutId
import android.support.core.functional.Navigable
import androidx.viewpager2.widget.ViewPager2
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.pager.ViewPagerEventAdapter
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.fragment_event.*

@LayoutId(R.layout.fragment_event)
@ActionBarOptions(title = R.string.text_my_events, back = true, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class EventFragment : AppFragment<AuthorViewModel>() {

    private lateinit var vpEventAdapter: ViewPagerEventAdapter

    override fun initView() {
        super.initView()
        initViewPager()
    }

    private fun initViewPager() {
        vpEventAdapter = ViewPagerEventAdapter(childFragmentManager, lifecycle)
        vpEventAdapter.addFragment(FanBenefitFragment())
        vpEventAdapter.addFragment(EarnPointFragment())

        vpEvent.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        vpEvent.adapter = vpEventAdapter
        // Swiping is turned off, so pages change only when a tab is selected.
        vpEvent.isUserInputEnabled = false
        vpEvent.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {})

        // Index 0 gets the fan-benefits title; every other index, here only 1, gets the
        // earn-points title.
        TabLayoutMediator(viewTabEvent, vpEvent) { tab, index ->
            tab.text = if (index == 0) getString(R.string.text_fan_benefits)
            else getString(R.string.text_earn_points)
        }.attach()
    }

    companion object {

        /**
         * Navigates to the eventFragment destination through the animNavigate extension on the
         * given Navigable.
         */
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.eventFragment)
        }
    }
}
