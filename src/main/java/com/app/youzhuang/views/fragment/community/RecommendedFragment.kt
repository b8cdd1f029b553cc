/*
 * Shows community posts in a grid, filtered by keyword tabs and paged with a cursor. Each request
 * is a Triple written to viewModel.communityList: the idx of the last post received (null for a
 * first page), a second value that is always null here, and the keyword. Replies on
 * communityListSuccess append posts and move the cursor and the load-more flag. Scrolling to the
 * end, pull to refresh and tab changes issue the requests. Heart toggles change the tapped item in
 * place, using the remembered position.
 */
package com.app.youzhuang.views.fragment.community

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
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
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_recommended.*

@LayoutId(R.layout.fragment_recommended)
class RecommendedFragment : AppFragment<CommunityViewModel>() {

    private lateinit var communityAdapter: CommunityAdapter
    private var mPage: Int = 0
    // This is the cursor for the next page: the idx of the last post received. It is null before
    // any page and after a reset.
    private var mLastCommunityIdx: Int? = null
    // This holds the keyword of the selected tab, or null for the all tab, and is sent with every
    // request.
    private var mKeyword: String? = null
    // This mirrors refreshLoading and stops scroll-triggered paging while a request runs.
    private var isLoading: Boolean = false
    // This stays true only while the last page was full, because a shorter page means there are no
    // more posts.
    private var isLoadMore: Boolean = false
    // This is the adapter position of the last heart tap, and communityHeartSaveSuccess updates
    // that item.
    private var position = 0
    // Keyword texts are kept in tab order after the all tab, so tab n maps to keywords[n-1].
    private var keywords: List<String>? = null


    override fun initView() {
        super.initView()
        communityAdapter = CommunityAdapter(activity!!)
        gvBlog.adapter = communityAdapter
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    override fun loadData() {
        super.loadData()
        viewModel.communityKeywordList.call()
        // Sends a first, unfiltered page request.
        viewModel.communityList.value = Triple(null, null, null)
    }

    override fun observeData() {
        super.observeData()
        viewModel.communityKeywordListSuccess.observe(this) { keyword ->
            viewTabCommnunity.removeAllTabs()
            viewTabCommnunity.addTab(viewTabCommnunity.newTab().setText(getString(R.string.text_all)))
            keywords = keyword?.keywords
            keyword?.keywords?.forEach { s ->
                viewTabCommnunity.addTab(viewTabCommnunity.newTab().setText(s))
            }
        }
        viewModel.communityListSuccess.observe(this) { response ->
            // A first page (asked for with no cursor) replaces the list, also when a second first
            // page was asked for meanwhile (the keyword tabs' own first selection, another tab).
            if (viewModel.communityList.value?.first == null) {
                communityAdapter.clear()
            }
            communityAdapter.addAll(response!!.community!!)
            communityAdapter.notifyDataSetChanged()

            // The cursor moves only on a non-empty page, so an empty reply keeps the previous idx.
            response.community?.apply {
                if (isNotEmpty())
                    mLastCommunityIdx = last()?.idx
            }
            // For example, with the page size at n, a reply of n items allows another request,
            // while n-1 items ends paging.
            isLoadMore = response.community!!.size >= AppConst.Api.NUMBER_ITEM_PAGE
            (response.community!!.size == 0 && mLastCommunityIdx == null).show(noneLayout)
        }
        viewModel.refreshLoading.observe(this) { loading ->
            isLoading = loading!!
            refreshLayout.isRefreshing = loading
        }
        viewModel.communityHeartSaveSuccess.observe(this) { community ->
            val likeCount = ((communityAdapter.getItem(position) as Community?)?.heart_cnt?.toInt()
                ?: 0)
            // A save_type of true means the heart was added. For example, a count of "4" becomes
            // "5", and with false it becomes "3".
            if (community!!.save_type) {
                (communityAdapter.getItem(position) as Community?)?.is_heart = true
                (communityAdapter.getItem(position) as Community?)?.heart_cnt =
                    (likeCount + 1).toString()
            } else {
                (communityAdapter.getItem(position) as Community?)?.is_heart = false
                (communityAdapter.getItem(position) as Community?)?.heart_cnt =
                    (likeCount - 1).toString()
            }

            communityAdapter.notifyDataSetChanged()
        }
        appEvent.deleteCommunity.observe(this) { communityIdx ->
            communityAdapter.removeItemById(communityIdx!!)
        }
    }

    override fun setListener() {
        super.setListener()
        gvBlog.setOnScrollListener(object : AbsListView.OnScrollListener {

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                val lastInScreen = firstVisibleItem + visibleItemCount
                // For example, with first visible 10, 6 visible and 16 in total, 10+6 equals 16,
                // so the end is reached. lastInScreen > 0 keeps an empty grid from requesting.
                if (lastInScreen > 0 && lastInScreen == totalItemCount && isLoadMore && !isLoading) {
                   viewModel.communityList.value = Triple(mLastCommunityIdx, null, mKeyword)
                }

                // Pull to refresh is enabled only while item 0 is the first visible one, so
                // dragging down mid-list scrolls instead of refreshing.
                refreshLayout.isEnabled = firstVisibleItem == 0

            }
        })

        refreshLayout.setOnRefreshListener {
            communityAdapter.clear()
            mLastCommunityIdx = null
            // isLoading is set at once, so that scroll events before refreshLoading reports cannot
            // request a cursor page over the reset list.
            isLoading = true
            viewModel.communityList.value = Triple(mLastCommunityIdx, null, mKeyword)
        }

        communityAdapter.setOnHeartClickListener { position, communityIdx ->
            this.position = position
            viewModel.communityHeartSave.value = communityIdx
        }

        communityAdapter.setOnItemClickListener { communityIdx ->
            CommunityDetailFragment.show(this, communityIdx)
        }

        etSearch.setOnClickListener {
            CommunitySearchFragment.show(this, false)
        }

        viewTabCommnunity.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The first tab is "all", so keyword tabs are shifted by one
                val index = (tab?.position ?: 0) - 1
                mKeyword = if (index != -1) keywords?.get(index) else null
                // Clearing and dropping the cursor makes the new filter start from its first page,
                // and makes the reply count as a first page.
                communityAdapter.clear()
                mLastCommunityIdx = null
                viewModel.communityList.value = Triple(mLastCommunityIdx, null, mKeyword)
            }
        })

        communityAdapter.setOnUserClickListener { community ->
            UserCommunityFragment.show(this, community.mem_No, community.mem_Nick)
        }
    }
}
