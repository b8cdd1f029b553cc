/*
 * Searches run through the view model's search form. A fresh search clears the adapter and asks
 * for page 1, and each load-more asks for the page the adapter reports. Every request takes the
 * category from the argument and the order from the last sort choice. Answers arrive through
 * searchFormSuccess and go into the adapter. refreshLoading drives both the adapter's loading
 * state and the pull-to-refresh spinner.
 */
package com.app.youzhuang.views.fragment.product

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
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
import com.app.youzhuang.widgets.AppActionBar
import com.app.youzhuang.widgets.DividerItemDecorator
import kotlinx.android.synthetic.main.fragment_product_category.*

/**
 * The products of one category, a page at a time, in the order chosen in the sort dialog; the
 * second argument shows each product's place in the list.
 */
@LayoutId(R.layout.fragment_product_category)
@ActionBarOptions(back = true, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class ProductCategoryFragment : AppFragment<SearchViewModel>() {

    companion object {
        /**
         * Packs the category and the position flag into one bundle, which arg reads back as the
         * same pair.
         */
        fun show(nav: Navigable, arg: Pair<Category, Boolean>) =
            nav.animNavigate(R.id.productCategoryFragment, arg.toBundle())
    }

    private val arg by argument<Pair<Category, Boolean>>()
    private val sortDialog by lazy { SortDialog(requireContext()) }
    private lateinit var mAdapter: NewProductAdapter
    // Null until the sort dialog reports a choice, so the first search is sent with no sort.
    private var mSort: String? = null

    override fun initView() {
        super.initView()
        mAdapter = NewProductAdapter(rvProduct)
        mAdapter.isShowPosition = arg.second
        rvProduct.addItemDecoration(DividerItemDecorator(ContextCompat.getDrawable(requireContext(), R.drawable.divider)!!))
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
    }

    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).showTitle("#${arg.first.cateoneName}")
    }

    override fun setListener() {
        super.setListener()
        refreshLayout.setOnRefreshListener { search() }
        // Only the page number is used; that page's answer comes back through the same observer as
        // a fresh search.
        mAdapter.setOnLoadMoreListener { page, _ -> submit(page) }
        mAdapter.onItemClickListener = { ProductFragment.show(this, it) }
        tvSort.setOnClickListener {
            // A new order restarts from page 1 through search(), so pages in the old order are not
            // mixed with the new.
            sortDialog.show { title, sort ->
                tvSort.text = title
                mSort = sort
                search()
            }
        }
    }

    override fun loadData() {
        super.loadData()
        search()
    }

    override fun observeData() {
        super.observeData()
        viewModel.searchFormSuccess.observe(this) {
            mAdapter.submit(it!!.data)
            (it.total == 0).show(noneLayout)
        }
        viewModel.refreshLoading.observe(this) {
            // One flag marks the adapter as loading and shows the swipe spinner, whether the
            // request came from a pull, a sort change or a load-more.
            mAdapter.setLoading(it!!)
            refreshLayout.isRefreshing = it
        }
    }

    // Clearing first keeps rows of the previous order or an earlier load out of the new first
    // page.
    private fun search() {
        mAdapter.clear()
        submit(1)
    }

    // mSort is read when each request is built, so load-more pages keep the order chosen last.
    private fun submit(index: Int) = viewModel.searchForm.submit {
        page = index
        category = arg.first.cateoneOnedep
        sort = mSort
    }
}
