/*
 * Shows community posts matching a keyword or a topic in a staggered grid, with pull-to-refresh
 * and page-by-page loading on scroll. loadData, the scroll listener and the refresh listener each
 * submit searchForm with a page and with arg's text as keyword or topic. Results arrive through
 * searchSuccess, which fills the adapter and advances mPage. isLoading and isLoadMore hold back
 * repeated or needless requests, and a heart tap records its item index so the heart-save result
 * can update that item.
 */
package com.app.youzhuang.views.fragment.community

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.widget.AbsListView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.Community
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.CommunityAdapter
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.widgets.AppActionBar
import com.etsy.android.grid.StaggeredGridView

@ActionBarOptions(back = false, save = false, visible = true, visibleCancel = true, visibleHome = false)
@LayoutId(R.layout.fragment_search_topic)
@MainBottomBarOption(visible = false)
class SearchTopicFragment : AppFragment<CommunityViewModel>() {

    /**
     * Index of the item whose heart was last tapped; the communityHeartSaveSuccess handler reads
     * it to find the item to change.
     */
    private var position: Int = 0


    private lateinit var communityAdapter: CommunityAdapter

    internal var isLoadMore: Boolean = false

    /**
     * Set true just before each submit and then overwritten by every refreshLoading value, so
     * scroll loads wait for the running request.
     */
    internal var isLoading: Boolean = false

    // first: search by keyword (true) or by topic (false); second: the search text
    internal val arg: Pair<Boolean, String> by lazy { arguments?.get(Pair::class.java.name) as Pair<Boolean, String> }

    /**
     * Next page to request: starts at 1, goes up by one after each received page and goes back to
     * 1 on pull-to-refresh.
     */
    internal var mPage: Int = 1

    override fun initView() {
        super.initView()
        // communityAdapter is lateinit, so it must be assigned here before setListener or
        // observeData use it, or access throws.
        communityAdapter = CommunityAdapter(activity!!)
        view!!.findViewById<StaggeredGridView>(R.id.gvBlog).adapter = communityAdapter
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }


    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).showTitle("#${arg.second}")
    }


    override fun loadData() {
        super.loadData()
        isLoading = true
        viewModel.searchForm.submit {
            page = 1
            keyword = if (arg.first) arg.second else null
            topic = if (!arg.first) arg.second else null
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.searchSuccess.observe(this@SearchTopicFragment) {

            // A result that arrives while mPage is 1 replaces the list instead of extending it, so
            // the first load and a refresh start clean.
            if (mPage == 1) {
                communityAdapter.clear()
            }

            communityAdapter.addAll(it!!.community!!)
            communityAdapter.notifyDataSetChanged()
            // With total 25 and 20 items shown after the second page, mPage becomes 3 and
            // isLoadMore stays true; once 25 items are shown it turns false and scrolling stops
            // loading.
            mPage++

            isLoadMore = it.total > communityAdapter.count
        }

        viewModel.refreshLoading.observe(this@SearchTopicFragment) {
            isLoading = it!!
            view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = it
        }

        viewModel.refreshLoading.observe(this@SearchTopicFragment) {
            isLoading = it!!
            view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = it
        }

        viewModel.communityHeartSaveSuccess.observe(this@SearchTopicFragment) {
            // The count is kept as a string, so it is parsed, changed by one and written back: "4"
            // becomes "5" when save_type is true and "3" otherwise.
            val heart_cnt = (communityAdapter.getItem(position) as Community?)?.heart_cnt?.toInt() ?: 0

            if (it!!.save_type) {
                (communityAdapter.getItem(position) as Community?)?.is_heart = true
                (communityAdapter.getItem(position) as Community?)?.heart_cnt = (heart_cnt + 1).toString()
            } else {
                (communityAdapter.getItem(position) as Community?)?.is_heart = false
                (communityAdapter.getItem(position) as Community?)?.heart_cnt = (heart_cnt - 1).toString()
            }

            communityAdapter.notifyDataSetChanged()
        }
    }

    override fun setListener() {
        super.setListener()
        view!!.findViewById<StaggeredGridView>(R.id.gvBlog).setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(listView: AbsListView?, scrollState: Int) {
            }

            override fun onScroll(listView: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Loads the next page only when the last row is visible, more results remain and
                // no request is running; loading is marked before submitting, as in loadData, so
                // repeated scroll callbacks submit at most one request.
                if (visibleItemCount + firstVisibleItem == totalItemCount && isLoadMore && !isLoading) {
                    isLoading = true
                    viewModel.searchForm.submit {
                        page = mPage
                        keyword = if (arg.first) arg.second else null
                        topic = if (!arg.first) arg.second else null
                    }
                }

                // Pull-to-refresh is enabled only while the first item is visible, so a downward
                // swipe further down the list scrolls the grid instead.
                this@SearchTopicFragment.view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isEnabled =
                    firstVisibleItem == 0
            }
        })

        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // restart from the first page
            mPage = 1
            // SearchTopicRefreshForm reads mPage after the reset above, so page 1 is requested and
            // the result handler clears the old list.
            viewModel.searchForm.submit(SearchTopicRefreshForm(this@SearchTopicFragment))
        }

        communityAdapter.setOnHeartClickListener { position, id ->
            this.position = position
            // Only the post id goes to the view model; the stored position links the later
            // heart-save result back to this item.
            viewModel.communityHeartSave.value = id
        }


        communityAdapter.setOnItemClickListener {
            CommunityDetailFragment.show(this@SearchTopicFragment, it)
        }

    }


    companion object {
        fun show(nav: Navigable, arg: Pair<Boolean, String>) {
            // The arg property later reads this pair from arguments under the Pair class name.
            nav.animNavigate(R.id.searchTopicFragment, arg.toBundle())
        }
    }

}
