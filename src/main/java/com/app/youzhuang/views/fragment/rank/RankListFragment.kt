/*
 * Shows several product ranking lists on one scrolling screen, each in its own RecyclerView with a
 * RankAdapter that shows ratings. initView builds the adapters, and both loadData and
 * pull-to-refresh go through refreshData, which empties the lists and writes request values into
 * the shared RankViewModel. The success LiveData observed in observeData then fills the matching
 * adapters, while refreshLoading drives the refresh spinner. Tapping a row opens ProductFragment
 * for that item, and tapping a section header opens RankCateFragment with a numeric code.
 */
package com.app.youzhuang.views.fragment.rank

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.viewmodels.RankViewModel
import com.app.youzhuang.views.adapters.RankAdapter
import com.app.youzhuang.views.fragment.product.ProductFragment
import android.widget.LinearLayout

@LayoutId(R.layout.fragment_rank_list)
class RankListFragment : AppFragment<RankViewModel>() {
    /**
     * The adapters are lateinit and assigned only in initView, so setListener, observeData and
     * refreshData must run after it, or reading an adapter throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var allAdapter: RankAdapter
    private lateinit var ageAdapter: RankAdapter
    private lateinit var skinAdapter: RankAdapter
    private lateinit var babyAdapter: RankAdapter
    private lateinit var manAdapter: RankAdapter


    override fun initView() {
        super.initView()

        val rvAge = requireView().findViewById<RecyclerView>(R.id.rvAge)
        ageAdapter = RankAdapter(rvAge).apply {
            showRating = true
        }

        val rvSkin = requireView().findViewById<RecyclerView>(R.id.rvSkin)
        skinAdapter = RankAdapter(rvSkin).apply {
            showRating = true
        }

        val rvAll = requireView().findViewById<RecyclerView>(R.id.rvProductAll)
        allAdapter = RankAdapter(rvAll).apply {
            showRating = true
        }

        val rvBaby = requireView().findViewById<RecyclerView>(R.id.rvBaby)
        babyAdapter = RankAdapter(rvBaby).apply {
            showRating = true
        }

        val rvMan = requireView().findViewById<RecyclerView>(R.id.rvMan)
        manAdapter = RankAdapter(rvMan).apply {
            showRating = true
        }

        rvAge.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        rvSkin.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        rvAll.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        rvBaby.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
        rvMan.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))


        // Only the spinner colour is set here; the refresh listener and the scroll-based enabled
        // state are wired in setListener.
        val refreshLayout: SwipeRefreshLayout = requireView().findViewById(R.id.refreshLayout)
        refreshLayout.setColorSchemeColors(
            ContextCompat.getColor(
                requireContext(),
                R.color.colorPrimary
            )
        )
    }

    override fun loadData() {
        super.loadData()
        refreshData()
    }

    /**
     * The first load and pull-to-refresh both run through this method, so each one clears the
     * lists before setting new request values.
     */
    private fun refreshData() {
        allAdapter.clear()
        ageAdapter.clear()
        skinAdapter.clear()
        babyAdapter.clear()
        manAdapter.clear()
        // LiveData setValue notifies observers even when the new value equals the old one, so the
        // same parameters are sent again on every refresh rather than being skipped as unchanged.
        viewModel.rankingAllList.value = "0" to 0
        viewModel.getSkinData.value = Triple(1, 1, 1)
        viewModel.getAgeData.value = 1 to 30
    }

    override fun setListener() {
        super.setListener()

        // The header codes are 1 from allLayout, 2 from skinLayout and 3 from ageLayout;
        // RankCateFragment receives only that number.
        requireView().findViewById<LinearLayout>(R.id.allLayout).setOnClickListener {
            RankCateFragment.show(this, 1)
        }

        requireView().findViewById<LinearLayout>(R.id.skinLayout).setOnClickListener {
            RankCateFragment.show(this, 2)
        }

        requireView().findViewById<LinearLayout>(R.id.ageLayout).setOnClickListener {
            RankCateFragment.show(this, 3)
        }

        // Every list handles taps the same way: `it` is whatever item value RankAdapter gives its
        // listener, and it goes to ProductFragment.show unchanged.
        ageAdapter.onItemClickListener = {
            ProductFragment.show(this, it)
        }

        skinAdapter.onItemClickListener = {
            ProductFragment.show(this, it)
        }

        allAdapter.onItemClickListener = {
            ProductFragment.show(this, it)
        }

        manAdapter.onItemClickListener = {
            ProductFragment.show(this, it)
        }

        babyAdapter.onItemClickListener = {
            ProductFragment.show(this, it)
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            refreshData()
        }

        // Pull-to-refresh is only allowed while the content is scrolled to the top
        requireView().findViewById<NestedScrollView>(R.id.scrollView)
            .setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isEnabled = scrollY == 0
            })
    }

    /**
     * Each success observer passes only the result's data field to a single adapter, and the !!
     * makes a null emission throw a NullPointerException instead of being ignored.
     */
    override fun observeData() {
        super.observeData()

        viewModel.refreshLoading.observe(this) { requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = it!! }

        // This category result and getAgeDataSuccess both feed ageAdapter, so whichever arrives
        // later is the last list submitted to it.
        viewModel.rankingListByCateSuccess.observe(this) {
            ageAdapter.submit(it!!.data)
        }

        viewModel.rankingAllListSuccess.observe(this) {
            allAdapter.submit(it!!.data)
        }

        viewModel.getSkinDataSuccess.observe(this) {
            skinAdapter.submit(it!!.data)
        }

        viewModel.getAgeDataSuccess.observe(this) {
            ageAdapter.submit(it!!.data)
        }
    }
}
