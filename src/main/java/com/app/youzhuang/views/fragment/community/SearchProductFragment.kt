/*
 * Shows a product search screen with a result list, pull-to-refresh, paged loading and an
 * empty-state layout. A new search clears the adapter and submits page 1 of searchProductForm with
 * the text from etSearch. Each later page is submitted through a SearchPageFormSetter for the
 * index the adapter asks for. Results come back through searchProductSuccess, and loading state
 * through refreshLoading. initView creates the adapter, so it must run before loadData,
 * observeData or setListener touch it.
 */
package com.app.youzhuang.views.fragment.community

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.CommunityViewModel
import com.app.youzhuang.views.adapters.SearchProductAdapter
import com.app.youzhuang.widgets.DividerItemDecorator

@ActionBarOptions(back = false, save = false, title = R.string.text_product_search, visible = true, visibleCancel = true, visibleHome = false)
@MainBottomBarOption(visible = false)
@LayoutId(R.layout.fragment_search_product)
class SearchProductFragment : AppFragment<CommunityViewModel>() {

    companion object {
        fun show(nav: Navigable) = nav.animNavigate(R.id.searchProductFragment)
    }

    /**
     * Assigned in initView; any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var searchProductAdapter: SearchProductAdapter

    override fun initView() {
        super.initView()
        //列表
        searchProductAdapter = SearchProductAdapter(view!!.findViewById(R.id.rvProduct))
        //刷新
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
        //分隔线
        val divider = ContextCompat.getDrawable(context!!, R.drawable.divider)!!
        view!!.findViewById<RecyclerView>(R.id.rvProduct).addItemDecoration(DividerItemDecorator(divider))
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    private fun refreshData() {
        // Clears the list first, so a new search starts from an empty adapter rather than from the
        // previous results.
        searchProductAdapter.clear()
        // Page 1 uses the same sort key as SearchPageFormSetter, so later pages keep the same
        // ordering as the first.
        viewModel.searchProductForm.submit {
            page = 1
            searchs = view!!.findViewById<EditText>(R.id.etSearch).text.toString()
            sort = "pro_searchNo"
        }
    }

    override fun observeData() {
        super.observeData()
        //数据刷新
        viewModel.searchProductSuccess.observe(this) {
            // A null value throws here; noneLayout's visibility follows whether total is 0.
            searchProductAdapter.submit(it!!.data)
            (it.total == 0).show(view!!.findViewById<LinearLayout>(R.id.noneLayout))
        }
        //刷新状态更新
        viewModel.refreshLoading.observe(this) {
            // One Boolean drives both the adapter's loading state and the swipe spinner, so the
            // two never disagree.
            searchProductAdapter.setLoading(it!!)
            view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = it
        }
    }

    override fun setListener() {
        super.setListener()
        //刷新
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener { refreshData() }
        //搜索
        view!!.findViewById<EditText>(R.id.etSearch)
            .setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refreshData()
                    // Sends DONE back to the field; this listener returns false for DONE, so it
                    // falls to the field's default handling.
                    view!!.findViewById<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_DONE)
                    // Returning true marks the search action as consumed.
                    true
                } else {
                    false
                }
            }
        //加载更多
        searchProductAdapter.setOnLoadMoreListener { index, _ ->
            viewModel.searchProductForm.submit(SearchPageFormSetter(this, index))
        }
        //点击商品
        searchProductAdapter.onItemClickListener = {
            appEvent.refreshProduct.value = it
            appEvent.closeSearchProduct.value = true
            navigateUp()
        }
        //清空搜索
        view!!.findViewById<ImageButton>(R.id.btClear)
            .setOnClickListener {
                // Clearing the text does not rerun the search, so the old results stay until a
                // refresh or a new search.
                view!!.findViewById<EditText>(R.id.etSearch).setText("")
            }
    }
}
