/*
 * Shows community posts that match a search keyword in a paged grid, with pull-to-refresh and
 * heart toggling. The keyword arrives in the navigation bundle and is placed in the search box.
 * Every request (first load, keyboard search, refresh, scroll to end) goes through
 * viewModel.searchForm with a page number and the current box text. searchSuccess resets the list
 * and records search history on page 1, otherwise it appends, and then it advances mPage. mPage,
 * isLoading and isLoadMore are shared by the scroll listener and the observers to decide when
 * another page may be requested.
 */
package com.app.youzhuang.views.fragment.community

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.AbsListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.Community
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.CommunityAdapter
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import kotlinx.android.synthetic.main.fragment_result_community.*

@LayoutId(R.layout.fragment_result_community)
@MainBottomBarOption(false)
@ActionBarOptions(save = false, title = R.string.text_search, visibleHome = false, back = false, visible = true, visibleCancel = true)
class ResultCommunityFragment : AppFragment<CommunityViewModel>() {

    companion object {
        /**
         * Wraps the keyword with toBundle, which mKeyword reads back under the String class name
         * key.
         */
        fun show(nav: Navigable, keyword: String) {
            nav.animNavigate(R.id.resultCommunityFragment, keyword.toBundle())
        }
    }

    private val mKeyword by lazy { arguments?.get(String::class.java.name) as String }
    override fun initView() {
        super.initView()
        communityAdapter = CommunityAdapter(activity!!)
        gvBlog.adapter = communityAdapter
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
        etSearch.setText(mKeyword)
    }

    override fun loadData() {
        super.loadData()
        isLoading = true
        // Always asks for page 1 with the text set in initView, so the first result takes the
        // reset path in searchSuccess.
        viewModel.searchForm.submit { page = 1;this.searchs = etSearch.text.toString() }
    }

    override fun observeData() {
        super.observeData()

        observe(viewModel.searchSuccess) {
            // Page 1 means a new or refreshed search: old items are cleared and the text is moved
            // to the front of the history. With history [a, b, c], searching b gives [b, a, c]; an
            // eleventh entry drops the oldest, last one.
            if (mPage == 1) {
                communityAdapter.clear()
                val hisArr = appCache.searchHistoryList
                if (hisArr.contains(etSearch.text.toString())) {
                    hisArr.remove(etSearch.text.toString())
                }
                hisArr.add(0, etSearch.text.toString())
                if (hisArr.size > 10) {
                    hisArr.removeAt(hisArr.size - 1)
                }
                // Assigned back because the edited list is a working copy that is only stored
                // through this setter.
                appCache.searchHistoryList = hisArr
            }
            communityAdapter.addAll(it!!.community!!)
            communityAdapter.notifyDataSetChanged()
            mPage += 1
            // More pages are requested only while a page returns more than NUMBER_ITEM_PAGE items;
            // a page of exactly that size stops further loading.
            isLoadMore = it.community!!.size > AppConst.Api.NUMBER_ITEM_PAGE
        }
        observe(viewModel.refreshLoading) { isLoading = it!!;refreshLayout.isRefreshing = it }
        observe(viewModel.refreshLoading) { isLoading = it!!;refreshLayout.isRefreshing = it }
        observe(viewModel.communityHeartSaveSuccess) {
            // position was set by the heart click before the request, so this count belongs to
            // that item; a missing item or count starts from 0.
            val favNum = (communityAdapter.getItem(position) as Community?)?.heart_cnt?.toInt()
                    ?: 0
            // save_type true means the heart was added, so the count rises by one; otherwise it
            // falls by one. For example, "5" becomes "6" or "4".
            if (it!!.save_type) {
                (communityAdapter.getItem(position) as Community?)?.is_heart = true
                (communityAdapter.getItem(position) as Community?)?.heart_cnt = (favNum + 1).toString()
            } else {
                (communityAdapter.getItem(position) as Community?)?.is_heart = false
                (communityAdapter.getItem(position) as Community?)?.heart_cnt = (favNum - 1).toString()
            }
            communityAdapter.notifyDataSetChanged()
        }
    }

    override fun setListener() {
        super.setListener()
        gvBlog.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // Load the next page once the last item becomes visible
                if (firstVisibleItem + visibleItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount &&
                        isLoadMore && !isLoading) {
                    // mPage was already advanced by the previous success, so this asks for the
                    // next page.
                    viewModel.searchForm.submit { page = mPage;this.searchs = etSearch.text.toString() }
                }

                // Pull-to-refresh only while the list is scrolled to the top
                refreshLayout.isEnabled = firstVisibleItem == 0 && (view?.getChildAt(0)?.top ?: 0) >= 0
            }
        })

        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Sends DONE to the field itself before submitting the search.
                    etSearch.onEditorAction(EditorInfo.IME_ACTION_DONE) // 收起键盘
                    mPage = 1
                    viewModel.searchForm.submit { page = mPage;this.searchs = etSearch.text.toString() }
                    return true
                }
                return false
            }
        })

        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mPage = 1
                viewModel.searchForm.submit { page = mPage;this.searchs = etSearch.text.toString() }
            }
        })

        // Keeps the adapter index so the communityHeartSaveSuccess observer can update the same
        // item; setting communityHeartSave's value starts the save for communityIdx.
        communityAdapter.setOnHeartClickListener { index, communityIdx ->
            position = index
            viewModel.communityHeartSave.value = communityIdx
        }

        communityAdapter.setOnItemClickListener {
            CommunityDetailFragment.show(this, it)
        }
        btClear.setOnClickListener {
            etSearch.setText("")
        }
    }

    // The next page to request. It is reset to 1 on a new search or refresh and incremented after
    // each result.
    var mPage = 1
    var isLoadMore = false
    var isLoading = false
    private lateinit var communityAdapter: CommunityAdapter
    // Index of the item whose heart was last tapped; a second tap before the first result arrives
    // overwrites it.
    private var position: Int = 0


}
