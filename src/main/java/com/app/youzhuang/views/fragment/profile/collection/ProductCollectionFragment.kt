/*
 * Shows the user's saved products in a list with dividers, pull-to-refresh and load-more paging.
 * refreshData clears the adapter and posts a null cursor to productScrapList. Each later page is
 * asked for with the id of the last product already shown. Results and the loading state come back
 * through view-model observers.
 */
package com.app.youzhuang.views.fragment.profile.collection

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.StoreProductAdapter
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.widgets.DividerItemDecorator
import kotlinx.android.synthetic.main.fragment_product_collection.*

@LayoutId(R.layout.fragment_product_collection)
class ProductCollectionFragment : AppFragment<AuthorViewModel>() {

    private lateinit var rankAdapter: StoreProductAdapter

    override fun initView() {
        super.initView()
        // The adapter is built on rvProduct and handles that list's load-more events and loading
        // row.
        rankAdapter = StoreProductAdapter(rvProduct)
        rankAdapter.isShowRating = true
        rankAdapter.isShowIconRating = false

        val divider = DividerItemDecorator(ContextCompat.getDrawable(requireContext(), R.drawable.divider)!!)
        rvProduct.addItemDecoration(divider)
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(requireContext(),R.color.colorPrimary))

    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    override fun observeData() {
        super.observeData()
        viewModel.productScrapListSuccess.observe(this) {
            // The new page is handed to the adapter through submit.
            rankAdapter.submit(it!!.product_list)
            // The empty view appears only when no cursor came back and the product list is empty;
            // a null list leaves it hidden.
            noneLayout.show(it.last_store_id == null && it.product_list?.isEmpty() == true)
        }

        viewModel.refreshLoading.observe(this) {
            refreshLayout.isRefreshing = it!!
            // The loading state drives both the refresh spinner and the adapter's own loading
            // indicator.
            rankAdapter.setLoading(it)

        }
    }

    override fun setListener() {
        super.setListener()
        refreshLayout.setOnRefreshListener {
            refreshData()

        }

        rankAdapter.onItemClickListener = {
            ProductFragment.show(this, it)
        }

        // page and totalItemsCount are ignored; the cursor is the id of the last product in the
        // adapter.
        rankAdapter.setOnLoadMoreListener { page, totalItemsCount ->
            viewModel.productScrapList.value = rankAdapter.items().data.last().id
        }
    }

    private fun refreshData() {
        rankAdapter.clear()
        // A null value asks for the first page.
        viewModel.productScrapList.value = null
    }
}
