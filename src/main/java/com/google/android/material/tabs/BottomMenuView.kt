/*
 * At construction the menu resource is inflated and one tab is added per item, none of them
 * selected. On the first attach to a window, a MenuNavController is made over the tab ids and
 * linked both ways. A tab selection navigates to that host, and a navigation reported by the
 * controller selects the matching tab. The first tab is then selected and shown.
 */
package com.google.android.material.tabs

import android.content.Context
import android.support.core.design.internal.MenuNavController
import android.support.core.extensions.getActivity
import android.util.AttributeSet
import android.view.MenuInflater
import android.widget.PopupMenu
import androidx.fragment.app.FragmentActivity
import com.app.youzhuang.R

/**
 * The main screen's bottom menu: one tab per item of its menu, whose ids are the host fragments'
 * ids; selecting a tab shows that host.
 */
class BottomMenuView(context: Context, attrs: AttributeSet? = null) : TabLayout(context, attrs) {
    private var mController: MenuNavController? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.BottomMenuView)
        val menuId = array.getResourceId(R.styleable.BottomMenuView_menu, 0)
        array.recycle()
        // The PopupMenu serves only as a Menu to inflate into and is never shown here.
        val menu = PopupMenu(context, this).menu
        MenuInflater(context).inflate(menuId, menu)
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            addTab(newTab().setId(item.itemId).setText(item.title).setIcon(item.icon), false)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A later reattach keeps the first controller and its listeners instead of adding a second
        // set.
        if (mController != null) return
        val activity = context.getActivity() as FragmentActivity
        val controller = MenuNavController(activity.supportFragmentManager, (0 until tabCount).map { getTabAt(it)!!.id })
        mController = controller
        MenuNavController.attach(activity, controller)
        controller.addOnNavigatedListener { id ->
            val tab = (0 until tabCount).map { getTabAt(it)!! }.first { it.id == id }
            // Only an unselected tab is selected, which keeps the bar in step when navigation
            // comes from elsewhere.
            if (!tab.isSelected) selectTab(tab)
        }
        addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab) = controller.navigate(tab.id)
            override fun onTabUnselected(tab: Tab) {}
            override fun onTabReselected(tab: Tab) {}
        })
        // Selecting tab 0 fires onTabSelected and so navigates once; the next line navigates to
        // the same id again.
        selectTab(getTabAt(0))
        controller.navigate(getTabAt(0)!!.id)
    }
}
