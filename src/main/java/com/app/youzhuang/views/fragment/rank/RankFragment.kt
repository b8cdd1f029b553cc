/*
 * Builds the rank screen as a two-page ViewPager2 with tabs: recommendations first, then the rank
 * list. Swiping is turned off, so pages change only through the tabs. The screen also watches the
 * cached user, and whenever it becomes null it schedules RetryRunnable after 100 ms. Page changes
 * are reported to PageChangeCallback, which is given this fragment.
 */
package com.app.youzhuang.views.fragment.rank

import android.os.Handler
import android.support.core.annotations.LayoutId
import android.support.core.base.EmptyViewModel
import android.support.core.extensions.observe
import androidx.viewpager2.widget.ViewPager2
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.views.pager.ViewPagerRankAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

@LayoutId(R.layout.fragment_rank)
@ActionBarOptions(visible = true, back = false, title = R.string.title_rank_list, visibleHome = false, backgroundColor = "#FFFFFF")
@MainBottomBarOption(visible = true)
class RankFragment : AppFragment<EmptyViewModel>() {

    private lateinit var vpRankAdapter: ViewPagerRankAdapter

    var init = true
    override fun initView() {
        super.initView()
        initViewPager()
    }

    private fun initViewPager() {
        // The child fragment manager and this lifecycle tie the pages to this fragment rather than
        // to the activity.
        vpRankAdapter = ViewPagerRankAdapter(childFragmentManager, lifecycle)
        // Insertion order sets page positions, with ForYouFragment at 0 and RankListFragment at 1.
        // The tab titles below depend on that order.
        vpRankAdapter.addFragment(ForYouFragment())
        vpRankAdapter.addFragment(RankListFragment())
        requireView().findViewById<ViewPager2>(R.id.vpRank).orientation = ViewPager2.ORIENTATION_HORIZONTAL
        requireView().findViewById<ViewPager2>(R.id.vpRank).adapter = vpRankAdapter
        // With user input disabled, only tab taps or code can change the page.
        requireView().findViewById<ViewPager2>(R.id.vpRank).isUserInputEnabled = false
        val tabLayoutMediator = TabLayoutMediator(requireView().findViewById(R.id.viewTabRank), requireView().findViewById(R.id.vpRank)) { tab: TabLayout.Tab, position: Int ->
            tab.text = when (position) {
                0 -> getString(R.string.text_recommendation)
                else -> "榜单"
            }

        }

        // attach needs the ViewPager2 adapter set above, or TabLayoutMediator throws.
        tabLayoutMediator.attach()
        appCache.userLive.observe(this) {
            if (it == null) {
                // Every null emission posts its own retry, so repeated nulls queue several. The
                // no-argument Handler runs them on the current thread's looper.
                Handler().postDelayed(RetryRunnable(this), 100)
            }
        }
        requireView().findViewById<ViewPager2>(R.id.vpRank).registerOnPageChangeCallback(PageChangeCallback(this))
    }


    override fun onFragmentResumed() {
        super.onFragmentResumed()
    }
}
