/*
 * Shows a paged product ranking in one of three modes: category, skin type or age. The mode is
 * held in mPosition, and the filter within it by mCategoryId, skinType or age. A tab selection, a
 * pull-to-refresh or a load-more turns the mode and filter into a request value on one of three
 * RankViewModel inputs. The matching success observers submit the results to the one shared
 * RankAdapter. Category mode first fetches the category list, then builds its tabs from it.
 * Clicking the action bar title switches the mode through ChooseRankCateDialog.
 */
package com.app.youzhuang.views.fragment.rank

import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.viewmodels.RankViewModel
import com.app.youzhuang.views.adapters.RankAdapter
import com.app.youzhuang.views.dialogs.ChooseRankCateDialog
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.widgets.AppActionBar
import com.app.youzhuang.widgets.DividerItemDecorator
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_rank_cate.*

@LayoutId(R.layout.fragment_rank_cate)
@ActionBarOptions(visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class RankCateFragment : AppFragment<RankViewModel>() {
    private lateinit var rankAdapter: RankAdapter
    // Filled by the category-list observer, with tab i > 0 mapping to entry i - 1; as a lateinit,
    // it throws if a category tab is handled before the first list arrives.
    private lateinit var mCategories: List<RankCategory>

    // Read from the arguments under the boxed Int class name; by lazy, it reads only once, and the
    // cast throws if the entry is absent.
    private val cateID: Int by lazy {
        arguments?.get(Int::class.javaObjectType.name) as Int
    }
    // Mode selector: 1 category, 2 skin type, 3 age. Every listener and load-more branches on it.
    var mPosition = 1
    // Current filters per mode; load-more reuses them, so each tab, refresh and rebuild path
    // updates them before requesting page 1.
    private var mCategoryId = "0"
    private var skinType = 0
    private var age = 0

    /** While the tabs are rebuilt, their automatic first selection loads nothing: the rebuild loads page 1 itself. */
    private var mRebuildingTabs = false

    companion object {
        /**
         * @param cateID	1 category| 2 skin type and status ｜ 3 age
         */
        fun show(nav: Navigable, cateID: Int) =
                nav.animNavigate(R.id.rankCateFragment, cateID.toBundle())
    }

    override fun initView() {
        super.initView()
        rankAdapter = RankAdapter(rvProduct)
        rankAdapter.apply {
            showRating = true
        }
        rvProduct.addItemDecoration(DividerItemDecorator(ContextCompat.getDrawable(context!!, R.drawable.divider)!!))
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    // Starts from the argument's mode and picks the title text; displayCate then loads the
    // matching tabs and first page.
    override fun onNewArguments(args: Bundle) {
        super.onNewArguments(args)
        mPosition = cateID

        when (mPosition) {
            1 -> displayCate(getString(R.string.text_category))
            2 -> displayCate(getString(R.string.text_skin_type_and_state_skin))
            else -> displayCate(getString(R.string.text_age))
        }
    }

    // Titles the action bar with the chosen text, then resets the tabs and list for the current
    // mode. Skin and age rebuild their fixed tabs at once. Category mode must wait for the
    // server's category list.
    fun displayCate(titleName: String) {
        appActivity.findViewById<AppActionBar>(R.id.appActionBar)
                .showTitle(String.format(getString(R.string.text_format_title_ranking_category), titleName))

        when (mPosition) {
            2 -> showSkinTypeCategory()
            3 -> showAgeCategory()
            else -> { // 分类
                mCategoryId = "0"
                rankAdapter.clear()
                // Only the category list is requested here; the tabs and the page-1 ranking follow
                // in the homeRankCateSuccess observer.
                viewModel.homeRankCate.call()
            }
        }
    }

    override fun setListener() {
        super.setListener()
        appActivity.findViewById<AppActionBar>(R.id.appActionBar).setOnTitleClickListener {
            // The dialog receives the current mode and reports the new mode and its title, which
            // redisplays everything for that mode.
            chooseRankCateDialog.show(mPosition) { position, titleName ->
                this.mPosition = position
                displayCate(titleName)
            }
        }

        rankAdapter.onItemClickListener = {
            ProductFragment.show(this, it)
        }

        // Requests the next page with the same filter the first page used; pageSize is not passed
        // on.
        rankAdapter.setOnLoadMoreListener { currPage, pageSize ->
            when (mPosition) {
                3 -> viewModel.getAgeData.value = currPage to age

                // skinType maps to the pair (1,1) for 1, (1,2) for 2 and (2,1) for 3; e.g. 2 gives
                // second value 1 and, since neither skinType == 1 nor != 2 holds, third value 2.
                2 -> viewModel.getSkinData.value = Triple(
                        currPage,
                        if (skinType == 1 || skinType == 2) 1 else 2,
                        if (skinType == 1 || skinType != 2) 1 else 2
                )
                else -> viewModel.skinRankingList.value = Triple(currPage, mCategoryId, 0)
            }
        }

        tlCategory.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (mRebuildingTabs) return
                when (mPosition) {
                    2 -> { // 皮肤类型
                        // Tab positions 0..2 become skinType 1..3, matching the three tabs built
                        // in showSkinTypeCategory.
                        skinType = (tab?.position ?: 0) + 1
                        rankAdapter.clear()
                        viewModel.getSkinData.value = Triple(
                                1,
                                if (skinType == 1 || skinType == 2) 1 else 2,
                                if (skinType == 1 || skinType != 2) 1 else 2
                        )
                    }
                    3 -> {  // Age group
                        // Tab position n (10s, 20s, 30s, over 40) sets age to (n + 1) * 10. Any
                        // other position leaves age unchanged.
                        when (tab?.position?.plus(1)) {
                            0 -> age = 0
                            1 -> age = 10
                            2 -> age = 20
                            3 -> age = 30
                            4 -> age = 40
                        }
                        rankAdapter.clear()
                        viewModel.getAgeData.value = 1 to age
                    }

                    1 -> { // categories
                        // Tab 0 is the "All" tab, which uses id "0"; e.g. tab 2 takes
                        // mCategories[1].oneDep, because the real categories start one tab later.
                        mCategoryId = if (tab!!.position == 0) "0" else mCategories[tab.position - 1].oneDep
                        rankAdapter.clear()
                        viewModel.skinRankingList.value = Triple(1, mCategoryId, 0)
                    }
                }
            }
        })

        // Clears the list and reloads page 1 with the current filter. No branch matches a mode
        // outside 1..3.
        refreshLayout.setOnRefreshListener {
            when (mPosition) {
                3 -> {
                    rankAdapter.clear()
                    viewModel.getAgeData.value = 1 to age
                }

                2 -> {
                    rankAdapter.clear()
                    // A refresh in skin mode reloads the skin type of the tab showing.
                    skinType = tlCategory.selectedTabPosition + 1
                    viewModel.getSkinData.value = Triple(
                            1,
                            if (skinType == 1 || skinType == 2) 1 else 2,
                            if (skinType == 1 || skinType != 2) 1 else 2
                    )
                }
                1 -> {
                    rankAdapter.clear()
                    viewModel.skinRankingList.value = Triple(1, mCategoryId, 0)
                }
            }
        }
    }

    // Built on the first title click and then reused.
    val chooseRankCateDialog by lazy { ChooseRankCateDialog(appActivity) }

    override fun observeData() {
        super.observeData()
        // All three result streams feed the same adapter; whether total is zero is passed to show
        // for noneLayout.
        viewModel.getAgeDataSuccess.observe(this) {
            rankAdapter.submit(it!!.data)
            (it.total == 0).show(noneLayout)
        }

        viewModel.skinRankingListSuccess.observe(this) {
            rankAdapter.submit(it!!.data)
            (it.total == 0).show(noneLayout)
        }

        viewModel.getSkinDataSuccess.observe(this) {
            rankAdapter.submit(it!!.data)
            (it.total == 0).show(noneLayout)
        }


        viewModel.homeRankCateSuccess.observe(this) {
            // Stored before the tabs are added, so the category index lookup in onTabSelected
            // already has the new list.
            mCategories = it!!

            // TabLayout selects the first tab added to an empty layout, which fires onTabSelected;
            // the flag suppresses that request.
            mRebuildingTabs = true
            tlCategory.removeAllTabs()
            tlCategory.addTab(tlCategory.newTab().setText(R.string.text_all))
            it.forEach { item ->
                tlCategory.addTab(tlCategory.newTab().setText(item.name))
            }
            mRebuildingTabs = false

            // Starts on the "All" category, which matches the first tab.
            mCategoryId = "0"
            rankAdapter.clear()
            viewModel.skinRankingList.value = Triple(1, mCategoryId, 0)
        }

        // One loading flag drives both the adapter's loading state and the swipe spinner.
        viewModel.refreshLoading.observe(this) {
            rankAdapter.setLoading(it!!)
            refreshLayout.isRefreshing = it
        }
    }

    private fun showSkinTypeCategory() {
        mRebuildingTabs = true
        tlCategory.removeAllTabs()
        tlCategory.addTab(tlCategory.newTab().setText("干性"))
        tlCategory.addTab(tlCategory.newTab().setText("油性"))
        tlCategory.addTab(tlCategory.newTab().setText("敏感性"))
        mRebuildingTabs = false

        rankAdapter.clear()
        // Matches the first tab, which TabLayout auto-selects; Triple(1, 1, 1) is the request
        // skinType 1 yields.
        skinType = 1
        viewModel.getSkinData.value = Triple(1, 1, 1)
    }

    private fun showAgeCategory() {
        mRebuildingTabs = true
        tlCategory.removeAllTabs()
        tlCategory.addTab(tlCategory.newTab().setText(R.string.text_10_ages))
        tlCategory.addTab(tlCategory.newTab().setText(R.string.text_20_ages))
        tlCategory.addTab(tlCategory.newTab().setText(R.string.text_30_ages))
        tlCategory.addTab(tlCategory.newTab().setText(R.string.text_over_40_years_old))
        mRebuildingTabs = false

        rankAdapter.clear()
        // Matches the first tab (tens), so later load-more and refresh requests send the same age.
        age = 10
        viewModel.getAgeData.value = 1 to age
    }
}
