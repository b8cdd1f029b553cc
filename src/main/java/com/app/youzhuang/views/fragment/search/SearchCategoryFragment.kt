/*
 * Searches products inside a category passed in through navigation arguments and shows the paged
 * results in a RecyclerView with pull-to-refresh. Sort tabs, a sort dialog, a category dialog, the
 * keyboard search key and refresh all lead to search(), which clears the adapter and submits the
 * view model's form for page 1. Load-more submits the same fields with the adapter's page number.
 * Results and the loading flag come back through observed view model data. search() uses mAdapter,
 * which initView creates, so initView must run before loadData or any listener fires.
 */
package com.app.youzhuang.views.fragment.search

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.argument
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.view.inputmethod.EditorInfo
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
import com.app.youzhuang.views.dialogs.ChooseCategoryDialog
import com.app.youzhuang.views.dialogs.SortDialog
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.widgets.DividerItemDecorator
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_search_category.*

/**
 * @Description: 按分类搜索
 */
@LayoutId(R.layout.fragment_search_category)
@ActionBarOptions(title = R.string.text_search, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class SearchCategoryFragment : AppFragment<SearchViewModel>() {


    companion object {
        /**
         * Packs the starting category and the list of choices into one bundle, which arg reads
         * back as the same Pair.
         */
        fun show(nav: Navigable, pair: Pair<Category, MutableList<Category>>) =
                nav.animNavigate(R.id.searchCategoryFragment, pair.toBundle())
    }

    private val arg by argument<Pair<Category, MutableList<Category>>>()
    // Starting category only; loadData copies it into category, which the dialog can later
    // replace.
    private val mCategory by lazy { arg.first }

    val mCategories by lazy {
        arg.second
    }

    val sortDialog by lazy { SortDialog(context!!) }
    val chooseCategoryDialog by lazy { ChooseCategoryDialog(context!!) }
    /**
     * RecyclerView的Adapter
     */
    private lateinit var mAdapter: NewProductAdapter

    // Null sends no sort field, as for tab 0.
    var mSort: String? = null
    // Current filter. A null value sends an empty category string and shows the "all" label.
    var category: Category? = null

    override fun initView() {
        super.initView()

        mAdapter = NewProductAdapter(rvProduct)
        mAdapter.isShowPosition = true
        //分割线的drawable
        val drawable = ContextCompat.getDrawable(context!!, R.drawable.divider)!!
        rvProduct.addItemDecoration(DividerItemDecorator(drawable))
        //下拉刷新的颜色
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
        viewModel.searchCategoryList.call()

        display()
    }

    //标签
    private fun display() {
        // Tab order matters: onTabSelected maps positions 0 to 4 to sort keys by index.
        tabSearch.addTab(tabSearch.newTab().setText("综合"))
        tabSearch.addTab(tabSearch.newTab().setText("搜索"))
        tabSearch.addTab(tabSearch.newTab().setText("评论"))
        tabSearch.addTab(tabSearch.newTab().setText("时间"))
        tabSearch.addTab(tabSearch.newTab().setText("价格"))
    }

    /**
     * 监听新的参数
     */
    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        // Shows the starting category, not the one picked later in the dialog.
        tvCategory.text = "#${mCategory.cateoneName}"
    }


    /**
     * 搜索
     */
    fun search() {
        // Clearing first makes page 1 replace the old rows instead of being appended to them.
        mAdapter.clear()
        viewModel.searchCategoryForm.submit {
            page = 1
            sValue = etSearch.text.toString()
            // Uses cateoneOnedep if it is non-null, else proCatehiNo, else "". For example, a null
            // cateoneOnedep with proCatehiNo "X" sends "X".
            category = this@SearchCategoryFragment.category?.cateoneOnedep ?: this@SearchCategoryFragment.category?.proCatehiNo ?: ""
            sort = mSort
        }
    }

    /**
     * 设置监听器
     */
    override fun setListener() {
        super.setListener()

        tabSearch.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 4, or any higher position, falls through to price.
                mSort = when (tab!!.position) {
                    0 -> null
                    1 -> "pro_searchNo"
                    2 -> "pro_ReviewCnt"
                    3 -> "pro_RegDt"
                    else -> "pro_Price"
                }
                search()
            }
        })

        refreshLayout.setOnRefreshListener { search() }


        // Keeps the current text, category and sort so that later pages match page 1, and does not
        // clear the adapter.
        mAdapter.setOnLoadMoreListener { page, _ ->
            viewModel.searchCategoryForm.submit {
                this.page = page
                sValue = etSearch.text.toString()
                category = this@SearchCategoryFragment.category?.cateoneOnedep ?: this@SearchCategoryFragment.category?.proCatehiNo ?: ""
                sort = mSort
            }
        }

        tvCategory.setOnClickListener {
            chooseCategoryDialog.show(mCategories) {
                category = it
                tvCategory.text = "#${category?.cateoneName ?: getString(R.string.text_all)}"
                search()
            }
        }

        mAdapter.onItemClickListener = {
            ProductFragment.show(this@SearchCategoryFragment, it)
        }

        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                // Re-enters this listener with DONE, which returns false, so the TextView's
                // default DONE handling runs and closes the keyboard.
                etSearch.onEditorAction(EditorInfo.IME_ACTION_DONE)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        tvSort.setOnClickListener {
            // The dialog changes mSort but leaves the selected tab where it was.
            sortDialog.show { title, sort ->
                tvSort.text = title
                mSort = sort
                search()
            }
        }
    }

    override fun loadData() {
        super.loadData()
        category = mCategory
        search()
    }

    override fun observeData() {
        super.observeData()
        viewModel.searchCategoryFormSuccess.observe(this) {
            // The empty-state layout is toggled from whether total is zero.
            mAdapter.submit(it!!.data)
            (it.total == 0).show(noneLayout)
        }
        viewModel.refreshLoading.observe(this) {
            // One loading flag drives both the adapter's load-more state and the refresh spinner.
            mAdapter.setLoading(it!!)
            refreshLayout.isRefreshing = it
        }
    }

}
