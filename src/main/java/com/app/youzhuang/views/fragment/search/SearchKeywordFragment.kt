/*
 * Shows product results for one keyword, with five sort tabs, pull-to-refresh and paged loading.
 * The keyword comes from the Pair argument that show bundles. search() clears the adapter and
 * submits page 1 to the view model's searchKeywordForm, while load-more submits a LoadMoreForm
 * with the page index the adapter requests. Results come back through searchKeywordFormSuccess,
 * which on page 1 also rebuilds the category chips. mSort is set by the tab listener and read by
 * both request paths, so later pages keep the chosen order.
 */
package com.app.youzhuang.views.fragment.search

import android.os.Bundle
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Category
import com.app.youzhuang.viewmodels.SearchViewModel
import com.app.youzhuang.views.adapters.NewProductAdapter
import com.app.youzhuang.views.dialogs.SortDialog
import com.app.youzhuang.views.fragment.product.ProductCategoryFragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.widgets.AppActionBar
import com.app.youzhuang.widgets.DividerItemDecorator
import com.google.android.material.tabs.TabLayout

import android.support.core.annotations.LayoutId
import android.support.core.functional.Navigable

import kotlinx.android.synthetic.main.fragment_search_keyword.*
import kotlinx.android.synthetic.main.item_keyword.view.*

@LayoutId(R.layout.fragment_search_keyword)
@ActionBarOptions(back = true, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class SearchKeywordFragment : AppFragment<SearchViewModel>() {
    // The cast throws if there are no arguments or the stored value is not a Pair; only the String
    // half is read in this fragment.
    val arg by lazy { arguments?.get(Pair::class.java.name) as Pair<MutableList<Category>, String> }
    val mKeyword by lazy { arg.second }
    // Null means default order (tab 0); otherwise it holds the field name sent as the form's sort.
    var mSort: String? = null
    private lateinit var mAdapter: NewProductAdapter
    private var proCatehiNo:Int=0
    private val sortDialog by lazy { SortDialog(requireContext()) }

    override fun initView() {

        super.initView()
        // lateinit: observeData and setListener both use the adapter, so it has to be assigned
        // here before they run.
        mAdapter = NewProductAdapter(requireView().findViewById(R.id.rvProduct))
        mAdapter.isShowPosition = true
        val d = ContextCompat.getDrawable(requireContext(), R.drawable.divider)!!
        rvProduct.addItemDecoration(DividerItemDecorator(d))
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
        display()

    }

    private fun display() {
        // Tab order matters, because onTabSelected maps positions 0 to 4 onto sort values.
        tabSearch.addTab(tabSearch.newTab().setText("综合"))
        tabSearch.addTab(tabSearch.newTab().setText("搜索"))
        tabSearch.addTab(tabSearch.newTab().setText("评论"))
        tabSearch.addTab(tabSearch.newTab().setText("时间"))
        tabSearch.addTab(tabSearch.newTab().setText("价格"))
    }

    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        // The title is the keyword with a '#' prefix, so "lipstick" shows as "#lipstick".
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).showTitle("#$mKeyword")
    }

    override fun loadData() {
        super.loadData()
        search()
    }

    override fun observeData() {
        super.observeData()
        viewModel.searchKeywordFormSuccess.observe(this) {
            val list = it!!.list!!
            // Chips are rebuilt only for page 1, so appended pages do not add them again.
            if (list.currentPage == 1) {
                addCateView(it.keywordCateList)
            }
            mAdapter.submit(list.data)
            (list.total == 0).show(noneLayout)
        }
        // One loading flag drives both the adapter's loading state and the swipe spinner.
        viewModel.refreshLoading.observe(this) {
            mAdapter.setLoading(it!!)
            refreshLayout.isRefreshing = it
        }
        viewModel.searchFormSuccess.observe(this) {
            mAdapter.submit(it!!.data)
            (it.total == 0).show(noneLayout)

        }
    }

    override fun setListener() {
        super.setListener()
        tabSearch.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {

                // For example, tab 2 gives "pro_ReviewCnt", and every position above 3 falls
                // through to price. Reselecting the active tab does nothing, so it does not search
                // again.
                mSort = when (tab!!.position) {
                    0 -> null
                    1 -> "pro_searchNo"
                    2 -> "pro_ReviewCnt"
                    3 -> "pro_RegDt"
                    else -> "pro_Price"
                }
                search()
            }
          override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // A refresh restarts from page 1 with the current sort.
        refreshLayout.setOnRefreshListener { search() }
        mAdapter.setOnLoadMoreListener { index, _ -> viewModel.searchKeywordForm.submit(LoadMoreForm(this, index)) }
        mAdapter.onItemClickListener = { ProductFragment.show(this, it) }
    }

    private fun search() {
        // The list is cleared first so that page 1 results do not mix with the previous query's
        // rows.
        mAdapter.clear()
        viewModel.searchKeywordForm.submit { page = 1; keyword = mKeyword;sort = mSort }
    }

private fun addCateView(cateList: List<Category>) {
    layoutCate.removeAllViews()
    // The dimension is converted to pixels and truncated, and each chip gets this size as both
    // width and height.
    val size = resources.getDimension(R.dimen.size_5).toInt()
    cateList.forEach { category ->
        val view = LayoutInflater.from(context).inflate(R.layout.item_keyword, null)
        view.tvKeyword.text = category.cateoneName
        view.tvKeyword.setOnClickListener {
            ProductCategoryFragment.show(this, Pair(category, true))
        }
        layoutCate.addView(view, ViewGroup.LayoutParams(size, size))

    }
}

    companion object {

        /**
         * Only the String half of arg is used, as the keyword; the category list is bundled along
         * with it.
         */
        fun show(nav: Navigable, arg: Pair<MutableList<Category>, String>) {
            nav.animNavigate(R.id.searchKeywordFragment, arg.toBundle())
        }
    }
}
