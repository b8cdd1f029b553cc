/*
 * Lists notifications page by page, under a header that shows their total count. Page numbers are
 * posted to viewModel.getNotiList: page 1 on first load and on pull-to-refresh, and later pages
 * from the adapter's load-more callback. Each getNotiListSuccess result sets the count text and
 * hands the alarm list to the adapter. refreshLoading drives both the adapter's loading state and
 * the spinner.
 */
package com.app.youzhuang.views.fragment.notification

import android.os.Build
import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.text.Html
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.adapters.NotificationAdapter

@LayoutId(R.layout.fragment_notification)
@MainBottomBarOption(visible = false)
@ActionBarOptions(visibleHome = false, title = R.string.title_notification, back = true, visible = true)
class NotificationFragment : AppFragment<AuthorViewModel>() {

    companion object {
        /**
         * Other screens open this one through its navigation destination id, using the animated
         * navigate helper.
         */
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.notificationFragment)
        }
    }

    private lateinit var mAdapter: NotificationAdapter

    override fun initView() {
        super.initView()
        mAdapter = NotificationAdapter(requireView().findViewById<RecyclerView>(R.id.rvNoti))
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            refreshData()
        }
        // The adapter supplies the page to fetch and the second argument is ignored; the result
        // reaches the same success observer.
        mAdapter.setOnLoadMoreListener { page, _ ->
            viewModel.getNotiList.value = page
        }
    }

    override fun observeData() {
        super.observeData()
        viewModel.getNotiListSuccess.observe(this) {
            // Html.fromHtml with a flags argument exists only from API 24 (N), so older devices
            // use the one-argument form. In both branches the count is put into the
            // text_number_all_noti format before the HTML is parsed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                requireView().findViewById<TextView>(R.id.tvNumberNoti).text = Html.fromHtml(String.format(getString(R.string.text_number_all_noti), it!!.count), Html.FROM_HTML_MODE_COMPACT)
            else requireView().findViewById<TextView>(R.id.tvNumberNoti).text = Html.fromHtml(String.format(getString(R.string.text_number_all_noti), it!!.count))
            mAdapter.submit(it.alarm)
        }
        viewModel.refreshLoading.observe(this) {
            mAdapter.setLoading(it!!)
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = it
        }
    }

    fun refreshData() {
        // Clearing first drops the old rows, so page 1 starts a fresh list instead of following
        // earlier pages.
        mAdapter.clear()
        viewModel.getNotiList.value = 1
    }
}
