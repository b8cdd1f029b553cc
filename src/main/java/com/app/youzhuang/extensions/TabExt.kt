/*
 * Adds two conveniences to TabLayout: a listener that forwards only selection events with the
 * chosen tab's position, and selecting a tab by its index.
 */
package com.app.youzhuang.extensions

import com.google.android.material.tabs.TabLayout

/**
 * Each call adds another listener, and earlier listeners stay registered.
 */
inline fun TabLayout.setOnSelected(crossinline func: (position: Int) -> Unit) {
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {

        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            func(tab!!.position)
        }
    })
}

/**
 * Select tab at index position
 *
 * @param position the position
 */
fun TabLayout.selectTabPos(position: Int) = selectTab(getTabAt(position))
