/*
 * Shows a two-page follow screen: a ViewPager2 holds two FollowListFragment pages, built with
 * arguments 0 and 1, and TabLayoutMediator ties it to tabFollow. initView builds the pager and can
 * jump to the second page. observeData listens to appEvent.refreshFollowerNumber, which the child
 * pages post after each load, and writes the formatted count into tvNumberFollowers.
 */
package com.app.youzhuang.views.fragment.profile.follow

import android.os.Build
import android.os.Handler
import android.support.core.annotations.LayoutId
import android.support.core.extensions.addArgs
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.text.Html

import androidx.viewpager2.widget.ViewPager2

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.pager.ViewPagerCollectionAdapter
import com.google.android.material.tabs.TabLayoutMediator

import kotlinx.android.synthetic.main.fragment_follow.*

@LayoutId(R.layout.fragment_follow)
@ActionBarOptions(title = R.string.text_search, visible = true, visibleHome = false)
@MainBottomBarOption(false)
class FollowFragment : AppFragment<AuthorViewModel>() {
	private lateinit var viewPagerAdapter: ViewPagerCollectionAdapter
	// The tab index passed through show is read lazily from the arguments, so a missing argument
	// makes the cast to Int fail on first access.
	private val mTab by lazy {
		arguments?.get(Int::class.javaObjectType.name) as Int
	}

	override fun initView() {
		super.initView()
		initTab()
	}

	private fun initTab() {
		viewPagerAdapter =
			ViewPagerCollectionAdapter(childFragmentManager, lifecycle)
		viewPagerAdapter.addFragment(FollowListFragment().addArgs(0.toBundle()))
		viewPagerAdapter.addFragment(FollowListFragment().addArgs(1.toBundle()))
		vpFollow.orientation = ViewPager2.ORIENTATION_HORIZONTAL
		vpFollow.adapter = viewPagerAdapter
		// Swiping is off, so pages change only through the tabs or setCurrentItem.
		vpFollow.isUserInputEnabled = false
		vpFollow.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
		})
		// Page 0 gets the first label and every other position gets the second; page 0 is the list
		// that renders myFollowers.
		TabLayoutMediator(tabFollow, vpFollow) { tab, position ->
			when (position) {
				0 -> tab.text = "\u7c89\u4e1d"
				else -> tab.text = "\u5173\u6ce8"
			}
		}.attach()
		// Only tab 1 needs a jump. The switch is posted 100 ms later rather than made at once, and
		// false skips the scroll animation.
		if (mTab == 1) {
			Handler().postDelayed({
				vpFollow.setCurrentItem(1, false)
			}, 100)
		}
	}

	override fun observeData() {
		super.observeData()

		appEvent.refreshFollowerNumber.observe(this) {
			// On API 24 and up, fromHtml takes a mode flag; it!! fails if a null count is posted.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				tvNumberFollowers.text =
						Html.fromHtml(getString(R.string.text_number_all_followers).format(it!!.formatNumber()),
							Html.FROM_HTML_MODE_COMPACT)
			} else {
				tvNumberFollowers.text =
						Html.fromHtml(getString(R.string.text_number_all_followers).format(it!!.formatNumber()))
			}
		}
	}

	companion object {
		fun show(nav: Navigable, tab: Int) {
			nav.animNavigate(R.id.followFragment, tab.toBundle())
		}
	}
}
