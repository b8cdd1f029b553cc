/*
 * Hosts three community pages in a horizontal pager linked to a tab strip, with the selected tab's
 * label in bold and the others in regular. initView loads both typefaces before it builds the
 * pager, because the tab listeners read them. The page callback and the delayed first jump to page
 * 1 share the isInit flag. While isInit is true, a guest may select page 0. Once the delayed post
 * clears it, a guest landing on page 0 is shown a login screen and moved back to page 1. The
 * create button also sends guests to login and signed-in users to the post-creation screen.
 */
package com.app.youzhuang.views.fragment.community

import android.graphics.Typeface
import android.os.Handler
import android.support.core.annotations.LayoutId
import android.support.core.base.EmptyViewModel
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager2.widget.ViewPager2
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.activity.LoginPhoneActivity
import com.app.youzhuang.views.pager.ViewPagerCommunityAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

@LayoutId(R.layout.fragment_community)
@ActionBarOptions(visible = false)
@MainBottomBarOption(visible = true)
class CommunityFragment : AppFragment<EmptyViewModel>() {
    /**
     * Holds the three child pages in the order they are added, so pages 0, 1 and 2 line up with
     * the tab labels the mediator assigns below.
     */
    private lateinit var vpCommunityAdapter: ViewPagerCommunityAdapter
    private lateinit var typefaceRegular: Typeface
    private lateinit var typefaceBold: Typeface
    /**
     * Stays true until the delayed move to page 1 runs, so the guest check ignores the selection
     * of page 0 that the pager makes when it is first attached.
     */
    var isInit = true
    override fun initView() {
        super.initView()
        // The `!!` throws if a font cannot be loaded, and the tab listeners depend on both fields
        // being set before initViewPager runs.
        typefaceRegular = ResourcesCompat.getFont(context!!, R.font.notosanscjkkr_regular)!!
        typefaceBold = ResourcesCompat.getFont(context!!, R.font.notosanscjkkr_bold)!!
        initViewPager()
    }
    private fun initViewPager(){
        vpCommunityAdapter = ViewPagerCommunityAdapter(childFragmentManager, lifecycle)
        vpCommunityAdapter.addFragment(ConcernFragment())
        vpCommunityAdapter.addFragment(RecommendedFragment())
        vpCommunityAdapter.addFragment(ArticleMainFragment())
        requireView().findViewById<ViewPager2>(R.id.vpCommunity).orientation = ViewPager2.ORIENTATION_HORIZONTAL
        requireView().findViewById<ViewPager2>(R.id.vpCommunity).adapter = vpCommunityAdapter
        // Swiping is off, so the page changes only through a tab tap or a setCurrentItem call.
        requireView().findViewById<ViewPager2>(R.id.vpCommunity).isUserInputEnabled = false
        requireView().findViewById<ViewPager2>(R.id.vpCommunity).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Guests cannot stay on the first tab: ask for login and move back to the second tab
                if(appCache.getUser() == null && position == 0 && !isInit) {
                    LoginPhoneActivity.showClose(this@CommunityFragment)
                    // The move back is posted 100 ms later so it does not run inside the current
                    // selection. It selects page 1, which fails the position check, so it cannot
                    // loop.
                    Handler().postDelayed(
                        {
                            requireView().findViewById<ViewPager2>(R.id.vpCommunity).setCurrentItem(1, false)
                        }, 100)
                }
            }
        })
        requireView().findViewById<TabLayout>(R.id.viewTabCommnunity).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Expects the label TextView at child index 1 of the tab view; if it is missing,
                // the `as?` cast gives null and the font stays as it was.
                val textView = (tab?.view?.getChildAt(1) as? TextView)
                textView?.setTypeface(typefaceRegular)
            }
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val textView = (tab?.view?.getChildAt(1) as? TextView)
                textView?.setTypeface(typefaceBold)
            }
        })
        // Gives each adapter page a tab and names it by position: 0 gets the concern text, 1 a
        // fixed literal, and any other position the article text.
        TabLayoutMediator(
            requireView().findViewById(R.id.viewTabCommnunity),
            requireView().findViewById(R.id.vpCommunity)
        ) { tab, position ->
            when(position){
                0 -> {
                    tab.text = getString(R.string.text_concern)
                }
                1 -> {
                    tab.text = "推荐"
                }
                else -> {
                    tab.text = getString(R.string.text_article)
                }
            }
        }.attach()
        // Opening on position 1 is posted with a delay so that the mediator and adapter are
        // attached first; clearing isInit here enables the guest check for every later selection.
        // A view gone by then (the screen left at once) has no pager to move.
        Handler().postDelayed(
            {
                isInit = false
                view?.findViewById<ViewPager2>(R.id.vpCommunity)?.setCurrentItem(1, false)
            }, 100)
    }
    override fun setListener() {
        super.setListener()
        // A null user from appCache counts as a guest and gets the login screen instead of the
        // create screen.
        requireView().findViewById<ImageButton>(R.id.btCreate).setOnClickListener {
            if(appCache.getUser() == null){
                LoginActivity.showClose(this@CommunityFragment)
            }else{
                CreateCommunityFragment.show(this@CommunityFragment)
            }
        }
    }
}
