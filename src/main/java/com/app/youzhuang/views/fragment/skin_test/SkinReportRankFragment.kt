/*
 * Shows a paged product ranking with ratings, under a row of fixed skin-type tabs. Every request
 * writes a Triple of page, "0" and 0 into skinRankingList on HomeViewModel. Results come back
 * through skinRankingListSuccess and are appended by RankAdapter. refreshLoading drives both the
 * adapter's loading state and the pull-to-refresh spinner. Pull-to-refresh clears the adapter and
 * asks for page 1 again. Load-more asks for whatever page the adapter passes in.
 */
package com.app.youzhuang.views.fragment.skin_test

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.viewmodels.HomeViewModel
import com.app.youzhuang.views.adapters.RankAdapter
import com.app.youzhuang.widgets.DividerItemDecorator
import com.google.android.material.tabs.TabLayout

@LayoutId(R.layout.fragment_skin_report_rank)
@ActionBarOptions(back = true, title = R.string.text_skin_report, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class SkinReportRankFragment : AppFragment<HomeViewModel>() {
    companion object {
        fun show(nav: Navigable) = nav.animNavigate(R.id.skinReportRankFragment)
    }

    private lateinit var mAdapter: RankAdapter

    override fun initView() {
        super.initView()
        val rvProduct = requireView().findViewById<RecyclerView>(R.id.rvProduct)
        mAdapter = RankAdapter(rvProduct)
        mAdapter.showRating = true
        // Both !! calls throw if the fragment is detached or the divider drawable cannot be
        // loaded.
        val itemDecorator = DividerItemDecorator(ContextCompat.getDrawable(context!!, R.drawable.divider)!!)
        requireView().findViewById<RecyclerView>(R.id.rvProduct)
            .addItemDecoration(itemDecorator)

        //下拉刷新
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setColorSchemeColors(
            ContextCompat.getColor(context!!, R.color.colorPrimary)
        )
        // Adds the tabs only for display. No tab listener is set, so selecting one does not change
        // the request.
        displaySkinType()
    }

    /**
     * Appends the four labels in this order. A repeated initView on the same TabLayout would add
     * them again.
     */
    private fun displaySkinType() {
        requireView().findViewById<TabLayout>(R.id.tabHint)
            .addTab(requireView().findViewById<TabLayout>(R.id.tabHint).newTab().setText("轻度干性"))
        requireView().findViewById<TabLayout>(R.id.tabHint)
            .addTab(requireView().findViewById<TabLayout>(R.id.tabHint).newTab().setText("轻度敏感"))
        requireView().findViewById<TabLayout>(R.id.tabHint)
            .addTab(requireView().findViewById<TabLayout>(R.id.tabHint).newTab().setText("非色素沉着"))
        requireView().findViewById<TabLayout>(R.id.tabHint)
            .addTab(requireView().findViewById<TabLayout>(R.id.tabHint).newTab().setText("皱纹性"))
    }

    override fun loadData() {
        super.loadData()
        // The first load always asks for page 1.
        viewModel.skinRankingList.value = Triple(1, "0", 0)
    }

    override fun setListener() {
        super.setListener()
        // The adapter is cleared before page 1 is requested again, so the fresh results do not get
        // appended after the stale ones.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            mAdapter.clear()
            viewModel.skinRankingList.value = Triple(1, "0", 0)
        }
        // The page number comes from the adapter. The second callback argument is ignored.
        mAdapter.setOnLoadMoreListener { page, _ ->
            viewModel.skinRankingList.value = Triple(page, "0", 0)
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.skinRankingListSuccess.observe(this) {
            // Throws if a null result is posted. The empty-state layout is shown only when total
            // is 0.
            mAdapter.submit(it!!.data)
            (it.total == 0).show(requireView().findViewById<LinearLayout>(R.id.noneLayout))
        }
        viewModel.refreshLoading.observe(this) {
            // The same flag stops further load-more calls while a request is running and hides the
            // refresh spinner when the request ends.
            mAdapter.setLoading(it!!)
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = it
        }
    }
}
