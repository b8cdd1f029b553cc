/*
 * Shows the user's saved community notes in a paged grid with pull-to-refresh, heart toggling and
 * opening a note's detail. Paging works with a cursor: refreshData clears the list and sends a
 * null cursor, each result moves mLastCommunityIdx to the last note received, and the scroll
 * listener asks for the next page from that cursor. The isLoadMore and isLoading flags, set by the
 * observers, stop the listener from asking again when there is nothing more or a load is still
 * running. A heart tap sends the note id to the view model, and the result updates that row in
 * place.
 */
package com.app.youzhuang.views.fragment.profile.collection

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.widget.AbsListView
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Community
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.CommunityAdapter
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import kotlinx.android.synthetic.main.fragment_notes_collection.*

@LayoutId(R.layout.fragment_notes_collection)
class NotesCollectionFragment : AppFragment<CommunityViewModel>() {


    // Cursor for the next page; null means the next result is a first page.
    private var mLastCommunityIdx: Int? = null
    private var isLoadMore = false
    private var isLoading = false
    private lateinit var communityAdapter: CommunityAdapter

    // Adapter index of the item whose heart was last tapped.
    private var position = 0

    override fun initView() {
        super.initView()

        communityAdapter = CommunityAdapter(requireActivity())
        gvBlog.setAdapter(communityAdapter)
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorPrimary))

    }

    override fun loadData() {
        super.loadData()
        refreshData()

    }

    private fun refreshData() {
        communityAdapter.clear()
        mLastCommunityIdx = null
        // Resetting the cursor to null first makes the list observer treat the reply as a fresh
        // first page.
        viewModel.communityList.value = Triple(mLastCommunityIdx, 3, null)
    }

    override fun observeData() {
        super.observeData()
        viewModel.communityListSuccess.observe(this) {
            // A null cursor here marks the first page, so the page replaces the old rows instead
            // of being added after them.
            if (mLastCommunityIdx == null) {
                communityAdapter.clear()
            }
            communityAdapter.addAll(it!!.community!!)
            communityAdapter.notifyDataSetChanged()
            if (!it.community.isNullOrEmpty())
                mLastCommunityIdx = it.community?.last()?.idx
            // More pages are assumed only when this page had at least NUMBER_ITEM_PAGE notes, so a
            // shorter page ends paging.
            isLoadMore = it.community!!.size >= AppConst.Api.NUMBER_ITEM_PAGE
            // The empty view shows only when a first page comes back empty; an empty later page
            // keeps the rows already shown.
            val isGone = it.community!!.size == 0 && mLastCommunityIdx == null
            noneLayout.show(isGone)

        }

        viewModel.refreshLoading.observe(this) {
            // This flag is read by the scroll listener to avoid a second request while one is
            // running.
            isLoading = it!!
            refreshLayout.isRefreshing = it
        }

        viewModel.communityHeartSaveSuccess.observe(this) {
            // The row is the note this result names, so two quick taps each update their own row.
            val position = (0 until communityAdapter.count).indexOfFirst { i -> communityAdapter.getItemId(i) == it!!.idx.toLong() }
            // The count arrives as a string and counts as 0 when it is missing.
            val heartCnt =  (communityAdapter.getItem(position) as Community?)?.heart_cnt?.toInt() ?: 0

            // A true save_type marks the note as hearted and adds one; false clears it and takes
            // one away.
            if (it!!.save_type) {
                (communityAdapter.getItem(position) as Community?)?.is_heart = true
                (communityAdapter.getItem(position) as Community?)?.heart_cnt = (heartCnt + 1).toString()
            } else {
                (communityAdapter.getItem(position) as Community?)?.is_heart = false
                (communityAdapter.getItem(position) as Community?)?.heart_cnt = (heartCnt - 1).toString()
            }

            communityAdapter.notifyDataSetChanged()
        }

        appEvent.deleteCommunity.observe(this) {
            // Drops a note deleted elsewhere in the app, matched by id.
            communityAdapter.removeItemById(it!!)
        }

    }

    override fun setListener() {
        super.setListener()
        refreshLayout.setOnRefreshListener {
            refreshData()
        }

        gvBlog.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // This fires when the last item is visible, e.g. first 10 + 6 visible == 16 total.
                if (visibleItemCount + firstVisibleItem == totalItemCount && isLoadMore && !isLoading) {
                    viewModel.communityList.value = Triple(mLastCommunityIdx, 3, null)
                }

                // Pull-to-refresh only while the grid is scrolled to the very top
                refreshLayout.isEnabled =
                    firstVisibleItem == 0  && (view?.getChildAt(0)?.top?:0) >= 0

            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            }


        })


        // The shadowing lambda parameter is copied into the fragment field.
        communityAdapter.setOnHeartClickListener { position, idx ->
            this.position = position

            // The row is updated only when communityHeartSaveSuccess delivers the result.
            viewModel.communityHeartSave.value = idx

        }

        communityAdapter.setOnItemClickListener {
            CommunityDetailFragment.show(this, it)
        }

    }
}
