/*
 * Hosts a three-page, tabbed screen for the user's saved products, articles and notes. initView
 * builds a ViewPager2 adapter over child fragments. TabLayoutMediator then links the tab strip to
 * the pager and picks each tab's label from the page's position. Swiping is turned off, so the
 * tabs are the way to move between pages. The companion show navigates here from any Navigable.
 */
package com.app.youzhuang.views.fragment.profile.collection

import android.support.core.annotations.LayoutId
import android.support.core.functional.Navigable
import androidx.viewpager2.widget.ViewPager2
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.pager.ViewPagerCollectionAdapter
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.fragment_collection.*

@LayoutId(R.layout.fragment_collection)
@ActionBarOptions(
    back = true,
    title = R.string.text_my_collection,
    visible = true,
    visibleHome = false
)
@MainBottomBarOption(visible = false)
class CollectionFragment : AppFragment<AuthorViewModel>() {

    // Set in initViewPager during initView; reading it before then throws because it is lateinit.
    private lateinit var viewPagerCollectionAdapter: ViewPagerCollectionAdapter

    override fun initView() {
        super.initView()
        initViewPager()
    }

    private inner class CollectionPageChangeCallback :
        ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
        }
    }

    private fun initViewPager() {
        // Pages are added in the order product, article, notes, and that order must match the
        // labels chosen by position below. Built on childFragmentManager and this fragment's
        // lifecycle so the pages are owned by this screen.
        viewPagerCollectionAdapter =
            ViewPagerCollectionAdapter(childFragmentManager, lifecycle).apply {
                addFragment(ProductCollectionFragment())
                addFragment(ArticleCollectionFragment())
                addFragment(NotesCollectionFragment())
            }
        vpCollection.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        vpCollection.adapter = viewPagerCollectionAdapter
        // With swipe gestures disabled, the page changes only when a tab is selected, which the
        // mediator turns into a page switch.
        vpCollection.isUserInputEnabled = false
        vpCollection.registerOnPageChangeCallback(CollectionPageChangeCallback())
        // attach must come after the adapter is set, because TabLayoutMediator needs the pager's
        // adapter to create one tab per page.
        TabLayoutMediator(viewTabCollection, vpCollection) { tab, position ->
            tab.text = when (position) {
                0 -> getString(R.string.text_product)
                1 -> getString(R.string.text_article)
                2 -> getString(R.string.text_notes)
                else -> getString(R.string.text_ingredient)
            }
        }.attach()
    }

    companion object {
        fun show(nav: Navigable) = nav.animNavigate(R.id.collectionFragment)
    }
}
