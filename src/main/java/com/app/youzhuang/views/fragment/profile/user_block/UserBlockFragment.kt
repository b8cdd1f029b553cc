/*
 * Shows the list of blocked users, lets the user pull to reload it, and unblocks a user when a row
 * is tapped, all through AuthorViewModel. Loading and refreshing both fire getBlockUser, and its
 * success result fills the adapter. A tap writes a removal request, and the row leaves the list
 * only when removeBlockUserSuccess reports back. mAdapter is created in initView, and observers
 * and listeners rely on it existing.
 */
package com.app.youzhuang.views.fragment.profile.user_block

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.UserBlockAdapter

@LayoutId(R.layout.fragment_user_block)
@ActionBarOptions(visible = true, back = true, title = R.string.title_people_blocked, visibleHome = false, visibleNoti = false)
@MainBottomBarOption(visible = false)
class UserBlockFragment : AppFragment<AuthorViewModel>() {

    private lateinit var mAdapter: UserBlockAdapter
    override fun initView() {
        super.initView()

        // mAdapter is lateinit, so any observer or listener that touches it before this assignment
        // throws.
        mAdapter = UserBlockAdapter(requireView().findViewById(R.id.rvUser))
    }

    override fun loadData() {
        super.loadData()
        viewModel.getBlockUser.call()
    }

    override fun observeData() {
        super.observeData()
        viewModel.getBlockUserSuccess.observe(this) {
            // A null result is passed straight through to the adapter as a null list.
            mAdapter.submitList(it?.block_user)
        }
        viewModel.refreshLoading.observe(this) {
            // The !! makes a null loading value throw instead of being ignored.
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = it!!
        }
        viewModel.removeBlockUserSuccess.observe(this) {
            it?.let {
                // Only non-null results reach removeItem, so a null emission leaves the list
                // unchanged.
                mAdapter.removeItem(it)
            }

        }
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            viewModel.getBlockUser.call()
        }
        mAdapter.onItemClickListener = { pos, item ->
            viewModel.removeBlockUser.value = pos to item.idx
        }
    }

    companion object {
        fun show(nav : Navigable){
            nav.animNavigate(R.id.userBlockFragment)
        }
    }
}
