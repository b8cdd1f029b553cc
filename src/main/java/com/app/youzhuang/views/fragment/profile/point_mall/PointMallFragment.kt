/*
 * Shows points-mall goods from ProductViewModel in a pull-to-refresh list. The initial load and
 * every pull refresh go through refreshData, which clears the adapter and triggers the view
 * model's goods request. Results arrive through getGoodListPointSuccess and the busy flag through
 * refreshLoading, and this fragment observes both. Buying always shows a fixed not-enough-points
 * message, and tapping an item opens a web page whose address is built from the item's image
 * fields.
 */
package com.app.youzhuang.views.fragment.profile.point_mall

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable

import androidx.core.content.ContextCompat

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.viewmodels.ProductViewModel
import com.app.youzhuang.views.adapters.PointMallAdapter
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import kotlinx.android.synthetic.main.fragment_point_mall.*

@LayoutId(R.layout.fragment_point_mall)
@ActionBarOptions(back = true, title = R.string.text_points_mall, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class PointMallFragment : AppFragment<ProductViewModel>() {
    companion object {
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.pointMallFragment)
        }
    }

    private lateinit var mAdapter: PointMallAdapter

    override fun initView() {
        super.initView()
        mAdapter = PointMallAdapter(rvProduct)
        // context!! throws if the fragment is not attached when initView runs.
        refreshLayout.setColorSchemeColors(
            ContextCompat.getColor(context!!, R.color.colorPrimary)
        )
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    override fun setListener() {
        super.setListener()
        // The tapped item is not checked, so every buy shows the same message.
        mAdapter.onBuyClickListener = {
            appInfoDialog.showWithMessage("您的可用积分不足， 继续努力哦！")
        }
        refreshLayout.setOnRefreshListener {
            refreshData()
        }
        mAdapter.onItemClickListener = {
            val path = "https://api.shop-backend.example" + it.image_path + it.image_detail_file
            WebviewFragment.show(this, R.string.app_name to path)
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.getGoodListPointSuccess.observe(this) {
            // A null response submits an empty list, which leaves the list blank.
            val items = it?.goods ?: ArrayList()
            mAdapter.submit(items)
        }
        viewModel.refreshLoading.observe(this) {
            // it!! throws if the view model ever emits null for the loading flag. The same value
            // also drives the refresh spinner.
            mAdapter.setLoading(it!!)
            refreshLayout.isRefreshing = it
        }
    }

    private fun refreshData() {
        // Clearing first removes the old goods while the new request is pending, instead of
        // leaving them to mix with the new results.
        mAdapter.clear()
        viewModel.getGoodListPoint.call()
    }
}
