/*
 * Search landing screen. On load it asks the view model for a search summary, then fills a count
 * line, a category list and keyword chips from that one result. Taps lead to other screens.
 * Categories and keywords carry the current category list along, while the search box and history
 * chips open product search with text. The scan button needs camera permission first, and the
 * barcode lookup result opens a product page in a web view. Search history is rebuilt from app
 * cache on every resume, and clearing it empties both the cache and the chips.
 */
package com.app.youzhuang.views.fragment.search

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.models.Keyword
import com.app.youzhuang.viewmodels.SearchViewModel
import com.app.youzhuang.views.adapters.CategoryAdapter
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import kotlinx.android.synthetic.main.fragment_search_main.*
import kotlinx.android.synthetic.main.item_keyword.view.*

@LayoutId(R.layout.fragment_search_main)
@ActionBarOptions(visible = true, title = R.string.text_search, visibleHome = false)
@MainBottomBarOption(visible = false)
class SearchMainFragment : AppFragment<SearchViewModel>() {

    companion object {
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.searchMainFragment)
        }
    }

    // Built in initView, which must run before setListener assigns its click listener and before
    // observeData submits items to it.
    private lateinit var categoryAdapter: CategoryAdapter

    override fun initView() {
        super.initView()
        categoryAdapter = CategoryAdapter(rvCategory)
    }

    override fun setListener() {
        super.setListener()
        btCategoryRegistrationRequest.setOnClickListener { WebviewFragment.show(this, R.string.text_category_registration_request to "https://api.shop.example/cate_call") }
        btRequestComponentAnalysis.setOnClickListener { WebviewFragment.show(this, R.string.text_request_component_analysis to "https://api.shop.example/analysis") }
        // Passes the tapped item paired with the adapter's full list, falling back to an empty
        // list while the adapter has none.
        categoryAdapter.onItemClickListener = { SearchCategoryFragment.show(this, it to (categoryAdapter.items ?: arrayListOf())) }
        // The scanned code is written into searchBarcode; the lookup result comes back through
        // searchBarcodeSuccess, observed below.
        ivScan.setOnClickListener { appPermission.accessCamera { appSettings.openScan { viewModel.searchBarcode.value = it } } }
        // Only the search action is consumed here; returning false for any other action leaves it
        // to the default handling.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                SearchProductMainFragment.show(this, etSearch.text.toString())
                // Sending DONE runs this listener again, which returns false for it, so the
                // default DONE handling takes over.
                etSearch.onEditorAction(EditorInfo.IME_ACTION_DONE)
                return@setOnEditorActionListener true
            } else
                return@setOnEditorActionListener false
        }
        // Clears the stored history and the shown chips together; otherwise the old chips would
        // stay visible until the next resume.
        btDeleteHistory.setOnClickListener {
            appCache.searchHistoryProductList = arrayListOf()
            layoutHistory.removeAllViews()
        }
    }

    override fun loadData() {
        super.loadData()
        // Starts the summary load, whose result arrives through searchMainSuccess.
        viewModel.searchMain.call()
    }

    override fun observeData() {
        super.observeData()
        viewModel.searchMainSuccess.observe(this) {
            // The format string receives three values in a fixed order: product, review and
            // ingredient counts, each passed through formatNumber. The non-null assertion expects
            // the emitted summary to be present.
            tvNumber.text = getString(R.string.text_product_reviews_ingredients_number)
                    .format(formatNumber(it!!.productCount), formatNumber(it.reviewCount), formatNumber(it.elementCount))
            categoryAdapter.submitList(it.categoryList)
            addKeywordView(it.keywordList)
        }
        viewModel.searchBarcodeSuccess.observe(this) {
            WebviewFragment.show(this, R.string.text_product_detail to "https://api.shop.example/product/" + it!!.productId)
        }
    }

    private fun addKeywordView(keywordList: List<Keyword>) {
        // Clearing first keeps chips from piling up if the summary is delivered more than once.
        keywordLayout.removeAllViews()
        // The same size_5 dimension is used as both the width and the height in each chip's layout
        // params.
        val widthAndHeight: Int = (resources.getDimension(R.dimen.size_5).toInt())
        keywordList.forEach { keyword ->
            val view: View = LayoutInflater.from(context).inflate(R.layout.item_keyword, null)
            view.tvKeyword.text = keyword.name
            view.tvKeyword.setOnClickListener {
                // The tapped chip's text is read back from the view and paired with the current
                // category list.
                SearchKeywordFragment.show(this, (categoryAdapter.items ?: arrayListOf()) to (it as TextView).text.toString())
            }
            keywordLayout.addView(view, ViewGroup.LayoutParams(widthAndHeight, widthAndHeight))
        }
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // History is redrawn on each resume, so searches added while another screen was open
        // appear on return.
        displayHistory()
    }

    private fun displayHistory() {
        showKeywordHistory(appCache.searchHistoryProductList)
    }

    private fun showKeywordHistory(keywordList: List<String>) {
        layoutHistory.removeAllViews()
        val widthAndHeight: Int = (resources.getDimension(R.dimen.size_5).toInt())
        keywordList.forEach { keyword ->
            val view: View = LayoutInflater.from(context).inflate(R.layout.item_keyword, null)
            // Chips show a leading "#", but the raw keyword without it is what gets searched.
            view.tvKeyword.text = "#$keyword"
            view.tvKeyword.setOnClickListener {
                SearchProductMainFragment.show(this, keyword)
            }
            layoutHistory.addView(view, ViewGroup.LayoutParams(widthAndHeight, widthAndHeight))
        }
    }
}
