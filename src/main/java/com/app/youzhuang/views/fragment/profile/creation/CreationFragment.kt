/*
 * Shows two tabbed pages, an article list and a comment list, inside one ViewPager2 whose tab
 * labels come from TabLayoutMediator. initView builds the adapter, fills it and configures the
 * pager, and only then attaches the mediator, because the mediator needs the pager's adapter to be
 * set already. Swiping is turned off, so the pages change only through tab taps. The companion
 * show method opens this screen with the app's animated navigation.
 */
package com.app.youzhuang.views.fragment.profile.creation

import android.support.core.annotations.LayoutId
import android.support.core.functional.Navigable
import androidx.viewpager2.widget.ViewPager2
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.pager.ViewPagerCreationAdapter
import com.google.android.material.tabs.TabLayoutMediator

@LayoutId(R.layout.fragment_creation)
@ActionBarOptions(back = true, title = R.string.text_my_creation, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class CreationFragment : AppFragment<AuthorViewModel>() {

    /**
     * Assigned in initViewPager during initView, so reading it any earlier throws.
     */
    private lateinit var vpCreationAdapter : ViewPagerCreationAdapter


    override fun initView() {
        super.initView()
        initViewPager()
    }


    private fun initViewPager() {

        vpCreationAdapter = ViewPagerCreationAdapter(childFragmentManager, lifecycle)
        // The order of addFragment calls sets the tab positions. The article page is position 0,
        // which the mediator labels as notes, and the comment page is position 1.
        vpCreationAdapter.addFragment(MyArticleFragment())
        vpCreationAdapter.addFragment(MyCommentFragment())
        requireView().findViewById<ViewPager2>(R.id.vpCreation).orientation = ViewPager2.ORIENTATION_HORIZONTAL
        requireView().findViewById<ViewPager2>(R.id.vpCreation).adapter =  vpCreationAdapter
        requireView().findViewById<ViewPager2>(R.id.vpCreation).isUserInputEnabled = false
        requireView().findViewById<ViewPager2>(R.id.vpCreation).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {})


        // Attach the view pager to the tab layout
        TabLayoutMediator(requireView().findViewById(R.id.viewTabCreation), requireView().findViewById(R.id.vpCreation)) { tab, position ->
            tab.text = when (position){
                (0)-> getString(R.string.text_my_notes)
                else -> getString(R.string.text_my_comment)
            }
        }.attach()

    }

    companion object{
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.creationFragment)
        }
    }
}
