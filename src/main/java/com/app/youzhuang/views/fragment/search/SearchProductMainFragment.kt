/*
 * Shows product search results for a keyword passed in the fragment arguments, with sort tabs,
 * pull-to-refresh, paging and tapping an item to open it. initView builds the adapter and the sort
 * tabs, and loadData puts the keyword into the search box and runs the first search. Tab changes,
 * refresh and the keyboard search key all go through search(), which clears the list and submits
 * page 1 to the view model's form. Results come back through searchProductSuccess, which updates
 * the count text, the list, the empty view and the stored search history. mSort holds the chosen
 * sort field, and both first-page and load-more requests read it.
 */
package com.app.youzhuang.views.fragment.search

import android.os.Build
import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.text.Html
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.SearchViewModel
import com.app.youzhuang.views.adapters.NewProductAdapter
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.widgets.DividerItemDecorator
import com.google.android.material.tabs.TabLayout

@ActionBarOptions(back = true, title = R.string.text_search, visible = true,
    visibleHome = false)
@LayoutId(R.layout.fragment_search_product_main)
@MainBottomBarOption(visible = false)
class SearchProductMainFragment:AppFragment<SearchViewModel>() {
    // 关键字（启动本界面时的参数，显示在搜索框中）
    private val mKeyword by lazy { arguments?.get(String::class.java.name) as String }

    // 排序（null 为综合）
    var mSort :String?=null

    private var proCatehiNo: Int = 0

    // 商品列表适配器
    private lateinit var mAdapter: NewProductAdapter

    companion object{

        /**
         * mKeyword later casts the argument to a non-null String, so opening this screen without a
         * keyword throws on its first read.
         */
        fun show(nav:Navigable,keyword:String){
            nav.animNavigate(R.id.searchProductMainFragment, keyword.toBundle())
        }

    }
    override fun initView() {
        super.initView()
        val  rvProduct=requireView().findViewById(R.id.rvProduct) as RecyclerView
        mAdapter= NewProductAdapter(rvProduct).apply {
            isShowPosition = true
        }
        // The !! throws if the divider drawable cannot be loaded.
        val decoration = DividerItemDecorator(ContextCompat.getDrawable(requireContext(), R.drawable.divider)!!)
        rvProduct.addItemDecoration(decoration)
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setColorSchemeColors(ContextCompat.getColor(requireContext(), R.color.colorPrimary))

        display()
    }

    // 添加排序标签
    private fun display(){
        // Tab order must match the positions mapped in onTabSelected: 0 combined (no sort), 1
        // searches, 2 reviews, 3 time, 4 price.
        requireView().findViewById<TabLayout>(R.id.tabSearch)
            .addTab(requireView().findViewById<TabLayout>(R.id.tabSearch).newTab().setText("综合"))
        requireView().findViewById<TabLayout>(R.id.tabSearch)
            .addTab(requireView().findViewById<TabLayout>(R.id.tabSearch).newTab().setText("搜索"))
        requireView().findViewById<TabLayout>(R.id.tabSearch)
            .addTab(requireView().findViewById<TabLayout>(R.id.tabSearch).newTab().setText("评论"))
        requireView().findViewById<TabLayout>(R.id.tabSearch)
            .addTab(requireView().findViewById<TabLayout>(R.id.tabSearch).newTab().setText("时间"))
        requireView().findViewById<TabLayout>(R.id.tabSearch)
            .addTab(requireView().findViewById<TabLayout>(R.id.tabSearch).newTab().setText("价格"))
    }

    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
    }
    override fun loadData() {
        super.loadData()
        // The text must be set before search(), because search reads sValue from this EditText
        // rather than from mKeyword.
        requireView().findViewById<EditText>(R.id.etSearch).setText(mKeyword)
        search()

    }
    // -------------------------------------------------- 事件监听 --------------------------------------------------
    // 监听
    override fun observeData() {
        super.observeData()
        // The same loading flag drives the adapter's loading state and the refresh spinner; a null
        // value throws at it!!.
        viewModel.refreshLoading.observe(this){
            mAdapter.setLoading(it!!)
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing=it

        }
        viewModel.searchProductSuccess.observe(this){product->
            // 显示搜索结果数量
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                // The total hit count is formatted into the string resource and then parsed as
                // HTML. API 24 and up use the compact-mode overload, and older versions fall back
                // to the single-argument one.
                requireView().findViewById<TextView>(R.id.tvNumber).text=Html.fromHtml(
                    String.format(getString(R.string.text_search_number), product!!.hits.total.value)
                    ,Html.FROM_HTML_MODE_COMPACT)
            }else{
                requireView().findViewById<TextView>(R.id.tvNumber).text=Html.fromHtml(
                    String.format(getString(R.string.text_search_number), product!!.hits.total.value))
            }
            // 装入adapter
            mAdapter.submit(product.hits.hits.map { it.source })
            // 无结果时显示
            (product.hits.total.value==0).show(requireView().findViewById<LinearLayout>(R.id.noneLayout))

            // 存储搜索记录
            if (requireView().findViewById<EditText>(R.id.etSearch).text.toString().isNotEmpty()){
                // 这一步是为了防止形成重复项目所专门设置的
                val productHistories = appCache.searchHistoryProductList
                // An existing entry is removed before it is re-inserted at index 0, so a repeated
                // search moves to the front instead of appearing twice; for example, [a, b, c]
                // becomes [b, a, c] after searching b.
                if (productHistories.contains(requireView().findViewById<EditText>(R.id.etSearch).text.toString())){
                    productHistories.remove(requireView().findViewById<EditText>(R.id.etSearch).text.toString())
                }
                productHistories.add(0,requireView().findViewById<EditText>(R.id.etSearch).text.toString())
                // 若记录超过10条，只保留前10条
                if (productHistories.size >10){
                    // Only one entry is dropped because each result adds at most one, so a list of
                    // 10 or fewer stays at 10.
                    productHistories.removeAt(productHistories.size-1)
                }
                // The edited list is assigned back to appCache, not just changed in place.
                appCache.searchHistoryProductList=productHistories
            }
        }
    }

    // 点击（排序，刷新，加载更多，item点击，搜索）
    override fun setListener() {
        super.setListener()
        // 切换排序
        requireView().findViewById<TabLayout>(R.id.tabSearch).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            // 重复选中
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
            // 取消选中
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Any position from 4 up maps to price; a null tab throws at tab!!.
                mSort = when(tab!!.position){
                    //综合
                    0-> null
                    //搜索
                    1->"pro_searchNo"
                    //评论
                    2->"pro_ReviewCnt"
                    //时间
                    3->"pro_RegDt"
                    // 价格
                    else->"pro_Price"
                }
                // A new sort restarts from page 1 with the current search text.
                search()
            }
        })

        // 刷新
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                // Refresh reruns the first page with the current text and sort, and observeData
                // clears the spinner when refreshLoading changes.
                search()
            }
        // 加载更多
        mAdapter.setOnLoadMoreListener { index, _ ->
            viewModel.searchProductForm.submit {
                // The page number comes from the adapter's load-more index, while the text and
                // sort are read again at the moment of the request.
                page = index
                sValue = requireView().findViewById<EditText>(R.id.etSearch).text.toString()
                sort = mSort
            }
        }

        // 搜索
        requireView().findViewById<EditText>(R.id.etSearch).setOnEditorActionListener { _, actionId, _ ->
            if (actionId==EditorInfo.IME_ACTION_SEARCH){
                // Only the IME search action triggers a query; returning true consumes it, and
                // other actions return false so default handling continues.
                search()
                // After searching, a DONE action is sent to the same field.
                requireView().findViewById<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_DONE)
                true
            }else false
        }

        // item 跳转
        mAdapter.onItemClickListener = {
            ProductFragment.show(this,it)
        }
    }

    // 搜索
    private fun search(){
        //清空之前数据
        mAdapter.clear()
        // The adapter is cleared before this submit, so old results disappear before the new page
        // 1 is requested.
        viewModel.searchProductForm.submit {
            page = 1
            sValue = requireView().findViewById<EditText>(R.id.etSearch).text.toString()
            sort = mSort
        }
    }
}
