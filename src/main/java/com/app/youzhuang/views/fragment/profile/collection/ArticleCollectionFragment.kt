package com.app.youzhuang.views.fragment.profile.collection

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.ArticleViewModel
import com.app.youzhuang.views.adapters.ArticleAdapter
import com.app.youzhuang.views.fragment.community.article.ArticleDetailFragment
import kotlinx.android.synthetic.main.fragment_article_colletion.*

@LayoutId(R.layout.fragment_article_colletion)
class ArticleCollectionFragment : AppFragment<ArticleViewModel>() {

    private lateinit var mAdapter: ArticleAdapter
    // Paging cursor for the next request; null means the first page is wanted.
    private var last_store_idx: Int? = null
    override fun initView() {
        super.initView()
        mAdapter = ArticleAdapter(rvArticle)
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    override fun observeData() {
        super.observeData()
        viewModel.myStoreArticleSuccess.observe(this) {
            mAdapter.submit(it!!.list)
            // Keep the last item's index as the cursor for the next page
            if (it.list!!.isNotEmpty()) {
                last_store_idx = it.list?.last()?.store_idx
            }
            // The empty view shows only when the response has no cursor and no items, so an empty
            // later page does not hide loaded items.
            (it.last_store_idx == null && it.list.isNullOrEmpty()) show noneLayout
        }

        viewModel.refreshLoading.observe(this) {
            refreshLayout.isRefreshing = it!!
            mAdapter.setLoading(it)
        }
    }

    private fun refreshData() {
        // Setting the trigger to null asks for the first page, and the cursor is reset so a
        // load-more after refresh does not resume from the old position; the first page replaces
        // the rows shown.
        last_store_idx = null
        mAdapter.clear()
        viewModel.myStoreArticle.value = null
    }

    override fun setListener() {
        super.setListener()
        mAdapter.onItemClickListener = {
            ArticleDetailFragment.show(this, it.art_No)
        }
        // Each load-more sends the cursor kept from the last non-empty page.
        mAdapter.setOnLoadMoreListener { _, _ ->
            viewModel.myStoreArticle.value = last_store_idx
        }

        refreshLayout.setOnRefreshListener {
            refreshData()
        }
    }
}
