/*
 * Lists community posts in a staggered grid, loaded page by page through CommunityViewModel. Each
 * request posts a Triple to communityList that carries mLastCommunityIdx as a cursor. When a reply
 * arrives on communityListSuccess, it is appended and the cursor moves to that reply's last idx.
 * isLoadMore and isLoading gate the next request that scrolling triggers. Heart taps store the
 * tapped position and post the id, and the save result updates that item in place. App events
 * remove deleted posts or reload from the start.
 */
package com.app.youzhuang.views.fragment.profile.creation

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.widget.AbsListView
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Community
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.CommunityAdapter
import com.app.youzhuang.views.fragment.community.CreateCommunityFragment
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.etsy.android.grid.StaggeredGridView

@LayoutId(R.layout.fragment_my_article)
class MyArticleFragment : AppFragment<CommunityViewModel>() {

    private lateinit var mAdapter: CommunityAdapter

    private var isLoadMore = false
    private var isLoading = false

    /**
     * Paging cursor: null means start from the first page; otherwise it holds the idx of the last
     * item received.
     */
    private var mLastCommunityIdx :Int? = null
    /**
     * Grid position of the latest heart tap, read back when the save result arrives; only the most
     * recent tap is kept.
     */
    private var position: Int = 0


    override fun initView() {
        super.initView()
        mAdapter = CommunityAdapter(activity!!)
        requireView().findViewById<StaggeredGridView>(R.id.gvCommunity).adapter = mAdapter
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setColorSchemeColors(
            ContextCompat.getColor(context!!, R.color.colorPrimary)
        )
    }


    override fun setListener() {
        super.setListener()

        requireView().findViewById<Button>(R.id.btCreate).setOnClickListener { CreateCommunityFragment.show(this) }

        requireView().findViewById<StaggeredGridView>(R.id.gvCommunity)
            .setOnScrollListener(object : AbsListView.OnScrollListener {
                override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
                override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                    // This is true when the last row is on screen, for example first 14 plus 6
                    // visible out of 20 total. It stays true on every scroll callback there, so
                    // the isLoading check stops repeated requests while one is in flight.
                    if (firstVisibleItem + visibleItemCount == totalItemCount) {
                        if (isLoadMore && !isLoading) {
                            viewModel.communityList.value = (Triple(mLastCommunityIdx,1,null))
                        }
                    }
                }
            })


        mAdapter.setOnHeartClickListener { pos, id ->
            position = pos
            viewModel.communityHeartSave.value = id
        }

        mAdapter.setOnItemClickListener { id -> CommunityDetailFragment.show(this, id) }

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refreshData() }
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    /**
     * Clears the grid and resets the cursor before requesting, so the reply is handled as a first
     * page. Pull-to-refresh, loadData and the refresh event all come through here.
     */
    private fun refreshData() {
        mAdapter.clear()
        mLastCommunityIdx = null
        viewModel.communityList.value = (Triple(mLastCommunityIdx,1,null))
    }


    override fun observeData() {
        super.observeData()

        viewModel.communityListSuccess.observe(this) {
            if (mLastCommunityIdx == null) {
                mAdapter.clear()
            }
            mAdapter.addAll(it!!.community!!)
            mAdapter.notifyDataSetChanged()

            // An empty page leaves the cursor where it was and turns isLoadMore off. The
            // empty-state layout shows only when that empty page is the first one.
            if (!it.community.isNullOrEmpty()) {
                mLastCommunityIdx = it.community!!.last().idx
            }
            // A full page of 10 items means more may follow
            isLoadMore = it.community!!.size >= AppConst.Api.NUMBER_ITEM_PAGE
            (it.community!!.isEmpty() && mLastCommunityIdx == null).show(requireView().findViewById<LinearLayout>(R.id.noneLayout))
        }


        // Drives both the refresh spinner and the isLoading guard that the scroll listener reads.
        viewModel.refreshLoading.observe(this) {
            isLoading = it!!
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = it
        }

        viewModel.communityHeartSaveSuccess.observe(this) {
            // The current count is parsed from the heart_cnt string, or taken as 0 when it is
            // null. A liked result writes count plus 1 and an unliked one count minus 1, so "5"
            // becomes "6" or "4".
            val data = mAdapter.getItem(position) as Community?
            val cnt = if (data?.heart_cnt != null) data.heart_cnt!!.toInt() else 0
            if (it!!.save_type) {
                (mAdapter.getItem(position) as Community?)?.is_heart = true
                (mAdapter.getItem(position) as Community?)?.heart_cnt = (cnt + 1).toString()
            } else {
                (mAdapter.getItem(position) as Community?)?.is_heart = false
                (mAdapter.getItem(position) as Community?)?.heart_cnt = (cnt - 1).toString()
            }
            mAdapter.notifyDataSetChanged()
        }

        appEvent.deleteCommunity.observe(this) { mAdapter.removeItemById(it!!) }
        appEvent.refreshCommunityCollection.observe(this) { refreshData() }
    }
}
