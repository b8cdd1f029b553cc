/*
 * Renders one list of the follow screen in a FollowerAdapter with swipe-to-refresh: followers when
 * mTab is 0, followed accounts otherwise. Paging, follow and unfollow go through AuthorViewModel
 * LiveData inputs: page numbers go into myPageFollowList, and position-to-followID pairs go into
 * followSave or deleteFollow. The success outputs hand back the row position to update.
 */
package com.app.youzhuang.views.fragment.profile.follow

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe

import androidx.core.content.ContextCompat

import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.FollowerAdapter

import kotlinx.android.synthetic.main.fragment_follow_list.*

@LayoutId(R.layout.fragment_follow_list)
class FollowListFragment : AppFragment<AuthorViewModel>() {
	private lateinit var mAdapter: FollowerAdapter
	private val mTab by lazy {
		arguments?.get(Int::class.javaObjectType.name) as Int
	}

	override fun initView() {
		super.initView()
		mAdapter = FollowerAdapter(rvFollow)
		refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
	}

	override fun loadData() {
		super.loadData()
		refreshData()
	}

	override fun setListener() {
		super.setListener()
		refreshLayout.setOnRefreshListener {
			refreshData()
		}
		mAdapter.setOnLoadMoreListener { page, _ ->
			viewModel.myPageFollowList.value = page
		}
		mAdapter.onAddClickListener = { position, model ->
			viewModel.followSave.value = position to model.followID
		}
		mAdapter.onRemoveClickListener = { position, model ->
			viewModel.deleteFollow.value = position to model.followID
		}
	}

	override fun observeData() {
		super.observeData()
		viewModel.myPageFollowListSuccess.observe(this) {
			if (mTab == 0) {
				// Any null along response and the chosen list throws; the total is then posted for
				// the parent's header.
				mAdapter.submit(it!!.response!!.myFollowers!!.data)
			} else {
				mAdapter.submit(it!!.response!!.myFollowing!!.data)
			}
			appEvent.refreshFollowerNumber.postValue(it.totalFollow)
		}
		viewModel.refreshLoading.observe(this) {
			// One loading flag drives both the adapter's load-more state and the refresh spinner.
			mAdapter.setLoading(it!!)
			refreshLayout.isRefreshing = it
		}
		viewModel.followSaveSuccess.observe(this) {
			it?.let { position -> mAdapter.updateAddStatus(position) }
		}
		viewModel.deleteFollowSuccess.observe(this) {
			it?.let { position -> mAdapter.updateDeleteStatus(position) }
		}
	}

	private fun refreshData() {
		// Rows are cleared before page 1 is requested, so fresh results do not append to old ones.
		mAdapter.clear()
		viewModel.myPageFollowList.value = 1
	}
}
