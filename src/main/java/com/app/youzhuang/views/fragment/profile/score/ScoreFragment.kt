/*
 * Loads the user's point summary through AuthorViewModel and shows it as a total plus two tabbed
 * lists. loadData triggers mypagePoint; each mypagePointSuccess result writes the formatted
 * now_point into tvPoint and hands the save_point and use_point lists to initTab. initTab fills a
 * ViewPager2 with a GetRecordsFragment at position 0 and a UsagePointFragment at position 1, each
 * given its list as arguments, and links it to the tab bar.
 */
package com.app.youzhuang.views.fragment.profile.score

import android.support.core.annotations.LayoutId
import android.support.core.extensions.addArgs
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.models.PointDetail
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.pager.ViewPagerCreationAdapter
import com.google.android.material.tabs.TabLayoutMediator

@ActionBarOptions(back = true, visibleHome = false, title = R.string.text_my_point, visible = true)
@LayoutId(R.layout.fragment_point_old)
@MainBottomBarOption(visible = false)
class ScoreFragment : AppFragment<AuthorViewModel>() {

    private lateinit var vpAdapter: ViewPagerCreationAdapter

    override fun loadData() {
        super.loadData()
        // Only starts the request; the result arrives through mypagePointSuccess in observeData.
        viewModel.mypagePoint.call()
    }


    /**
     * Builds a new adapter on every call, so each success result replaces both pages rather than
     * updating them.
     */
    private fun initTab(savePointList: ArrayList<PointDetail>, usePointList: ArrayList<PointDetail>) {
        view!!.let {
            // Uses childFragmentManager and this fragment's lifecycle so the pages are owned by
            // this fragment.
            vpAdapter = ViewPagerCreationAdapter(childFragmentManager, lifecycle)
            vpAdapter.addFragment(
                GetRecordsFragment().addArgs(
                    savePointList.toBundle()
                )
            )
            vpAdapter.addFragment(
                UsagePointFragment().addArgs(
                    usePointList.toBundle()
                )
            )

            it.findViewById<ViewPager2>(R.id.vpPoint).run {
                orientation = ViewPager2.ORIENTATION_HORIZONTAL
                adapter = vpAdapter
                // With swiping off, pages change only when a tab is selected through the mediator
                // below.
                isUserInputEnabled = false
                registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

                })
            }

            // Position 0 gets the label for GetRecordsFragment's list and every other position the
            // label for UsagePointFragment, matching the order the pages were added.
            TabLayoutMediator(it.findViewById(R.id.tabPoint), it.findViewById(R.id.vpPoint)) { tab, position ->
                tab.text = if (position != 0) "使用记录" else "获取记录"
            }.attach()
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.mypagePointSuccess.observe(this) {
            view!!.findViewById<TextView>(R.id.tvPoint).text = it!!.now_point.formatNumber()
            // A null list becomes empty, so each tab still receives an argument bundle and shows
            // no rows instead of failing to read its list.
            val savePointList = it.save_point ?: arrayListOf()
            val usePointList = it.use_point ?: arrayListOf()
            initTab(savePointList, usePointList)
        }
    }

    override fun setListener() {
        super.setListener()
    }

    companion object {
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.scoreFragment)
        }
    }
}
