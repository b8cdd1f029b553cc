package com.app.youzhuang.views.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * ViewPager2 adapter backed by fragments added in order; each position returns the same stored
 * fragment instance.
 */
class ViewPagerArticleAdapter(fragmentManager: FragmentManager, lifeCycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifeCycle) {

    private val fragments = arrayListOf<Fragment>()

    fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * Fragments should be added before the adapter is attached, as no change is notified.
     */
    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }
}
