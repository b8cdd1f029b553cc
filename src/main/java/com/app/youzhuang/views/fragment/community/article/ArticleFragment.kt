/*
 * Shows the article list for one category and reloads it on pull-to-refresh. The category from the
 * arguments is posted to viewModel.articleList, and the all-categories text is mapped to an empty
 * string. The view model answers through articleListSuccess, whose rows go to the adapter, while
 * refreshLoading drives the spinner. mAdapter exists only after initView, so the observers and
 * listeners that touch it depend on initView running first.
 */
package com.app.youzhuang.views.fragment.community.article

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.ArticleViewModel
import com.app.youzhuang.views.adapters.ArticleAdapter

@LayoutId(R.layout.fragment_article)
class ArticleFragment : AppFragment<ArticleViewModel>() {

    // Category passed in the arguments, keyed by the String class name
    private val mCategory: String by lazy { arguments?.get(String::class.java.name) as String }

    private lateinit var mAdapter: ArticleAdapter

    override fun initView() {
        super.initView()
        mAdapter = ArticleAdapter(requireView().findViewById<RecyclerView>(R.id.rvArticle))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        // Example: if mCategory equals the text_all string, an empty string is posted; any other
        // category is posted unchanged.
        viewModel.articleList.value = if (mCategory == getString(R.string.text_all)) "" else mCategory
    }

    override fun observeData() {
        super.observeData()
        viewModel.articleListSuccess.observe(this) {
            mAdapter.submit(it!!.list)
            // A null or empty list gives true here, which is handed to show with noneLayout, so
            // the empty-state view follows each response.
            it.list.isNullOrEmpty()
                .show(requireView().findViewById<LinearLayout>(R.id.noneLayout))
        }
        viewModel.refreshLoading.observe(this) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = it!!
        }
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Refresh repeats the same category rule as onNewArguments, so both paths request the
            // same list, which replaces the rows shown.
            mAdapter.clear()
            viewModel.articleList.value = if (mCategory == getString(R.string.text_all)) "" else mCategory
        }
        // A tapped row opens the detail screen with that row's art_No.
        mAdapter.onItemClickListener = {
            ArticleDetailFragment.show(this, it.art_No)
        }
    }
}
