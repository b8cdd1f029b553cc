/*
 * Runs the home screen: two banner carousels, weekly ranking tabs, new products, best reviewers, a
 * two-page community pager and price-tiered "for you" picks, all fed from HomeViewModel. initView
 * builds the adapters on the layout's views, loadData fires the requests through call, observeData
 * pushes each success result into its view, and setListener turns taps into navigation or new
 * requests. Both carousels share bannerList, and ranking tabs map to rankCategoryList by position.
 * The lateinit adapters exist only after initView, so the observers and listeners that use them
 * depend on it having run first.
 */
package com.app.youzhuang.views.fragment.home

import android.support.core.annotations.LayoutId
import android.support.core.design.internal.MenuNavController
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.util.DisplayMetrics
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Banner
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.Event
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.ProductForYou
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.utils.Utils
import com.app.youzhuang.viewmodels.HomeViewModel
import com.app.youzhuang.views.activity.LoginActivity
import com.app.youzhuang.views.activity.LoginPhoneActivity
import com.app.youzhuang.views.adapters.BannerSmallAdapter
import com.app.youzhuang.views.adapters.BestReviewerAdapter
import com.app.youzhuang.views.adapters.NewProductAdapter
import com.app.youzhuang.views.adapters.ProductForYouAdapter
import com.app.youzhuang.views.adapters.ProductNearlyAdapter
import com.app.youzhuang.views.adapters.RankAdapter
import com.app.youzhuang.views.dialogs.DialyDialog
import com.app.youzhuang.views.dialogs.FilterPriceDialog
import com.app.youzhuang.views.fragment.check.CheckFragment
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.notification.NotificationFragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.search.SearchMainFragment
import com.app.youzhuang.views.fragment.skin_test.SkinTestFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.app.youzhuang.views.pager.CommunityPager
import com.app.youzhuang.widgets.DividerItemDecorator
import com.google.android.material.tabs.TabLayout
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.Banner as YouthBanner
import kotlinx.android.synthetic.main.fragment_home.*

@LayoutId(R.layout.fragment_home)
@ActionBarOptions(visible = false)
@MainBottomBarOption(visible = true)
class HomeFragment : AppFragment<HomeViewModel>() {
    // Navigates the given menu controller to the home host destination.
    companion object {
        fun show(nav: MenuNavController) {
            nav.navigate(R.id.hostHomeFragment)
        }
    }

    // All lateinit adapters are assigned in initView; touching one earlier throws
    // UninitializedPropertyAccessException.
    private lateinit var productForYouAdapter: ProductForYouAdapter
    private lateinit var rankAdapter: RankAdapter
    private lateinit var communityPager: CommunityPager
    private lateinit var bannerSmallAdapter: BannerSmallAdapter
    // Same adapter class as bannerSmallAdapter and the same bannerList, but built without the
    // third true argument, for the larger carousel.
    private lateinit var bannerAdapter: BannerSmallAdapter
    private lateinit var newProductAdapter: NewProductAdapter
    private lateinit var bestReviewerAdapter: BestReviewerAdapter

    // Set in initView as the notification icon's intrinsic width plus three size_5 dimensions plus
    // one size_15 dimension; for a 48 px icon with 5 and 15 px dimensions that is 48 + 15 + 15 =
    // 78.
    private var margin = 0.0f

    // Built on first use; context!! throws if the fragment is detached at that moment.
    private val dialyDialog by lazy {
        DialyDialog(context = context!!)
    }

    val filterPriceDialog by lazy {
        FilterPriceDialog(context = context!!)
    }
    private val imageEventList = ArrayList<Event>()

    // Rebuilt on every banner result and read by both carousel adapters, so they always show the
    // same items.
    private val bannerList = mutableListOf<Banner>()
    // Order matches the ranking tabs after the leading "all" tab, so tab position p maps to index
    // p - 1.
    private var rankCategoryList: List<RankCategory> = ArrayList()
    private var rankList = LinkedHashMap<RankCategory, List<Rank>>()

    private var productNearlyAdapter: ProductNearlyAdapter? = null

    // Silences the unchecked casts of the two layout Banner views below.
    @Suppress("UNCHECKED_CAST")
    override fun initView() {
        super.initView()
        // Inside apply, this is the Context, which the adapters, indicators and color lookups
        // need.
        context!!.apply {
            bannerSmallAdapter = BannerSmallAdapter(this, bannerList, true)
            // The layout's Banner is a raw type to Kotlin, so its adapter type is given here.
            (bannerSmall as YouthBanner<Banner, BannerSmallAdapter>).setAdapter(bannerSmallAdapter)
            bannerSmall.setIndicator(CircleIndicator(this))

            bannerAdapter = BannerSmallAdapter(this, bannerList)
            (banner as YouthBanner<Banner, BannerSmallAdapter>).setAdapter(bannerAdapter)
            banner.setIndicator(CircleIndicator(this))

            productForYouAdapter = ProductForYouAdapter(rvProductForYou)
            rankAdapter = RankAdapter(rvWeekly)

            newProductAdapter = NewProductAdapter(rvNewProduct)
            bestReviewerAdapter = BestReviewerAdapter(rvBestReviewer)

            communityPager = CommunityPager(vpBeautyContent)

            // The drawable lookup throws if it returns null; one decorator instance is shared by
            // both lists.
            val drawable = ContextCompat.getDrawable(this, R.drawable.divider)!!
            val dividerItemDecoration = DividerItemDecorator(drawable)
            rvNewProduct.addItemDecoration(dividerItemDecoration)
            rvWeekly.addItemDecoration(dividerItemDecoration)

            // Only the last dimension is truncated by toInt; the icon width and the size_5 term
            // keep their float value.
            margin =
                ivNoti.drawable.intrinsicWidth + activity?.resources?.getDimension(R.dimen.size_5)!! * 3 + activity?.resources?.getDimension(
                    R.dimen.size_15
                )!!.toInt()
            val metrics = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
            // Tints the pull-to-refresh spinner with the primary color.
            refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary))
        }
    }

    // The daily popup is requested only when the launching intent lacks a true isCancelDialog and
    // the cached dateDialy differs from today's date string; the content requests then run
    // regardless.
    override fun loadData() {
        super.loadData()
        // Comparing to true makes a missing activity or intent count as not cancelled.
        if ((activity?.intent?.getBooleanExtra("isCancelDialog", false)) != true) {
            if (appCache.dateDialy != Utils.getDateWithoutTimeUsingFormat()) {
                call(viewModel.popUp)
            }
        }
        refreshData()
    }

    // Shared by first load and pull-to-refresh; the ranking list itself is not requested here but
    // when a ranking tab is selected.
    private fun refreshData() {
        call(viewModel.banner)
        call(viewModel.homeRankCate)
        // Cleared before the new request so old items don't linger until the result arrives.
        newProductAdapter.clear()
        call(viewModel.newProductList)
        call(viewModel.bestReviewer)
        call(viewModel.communityMainList)
        // The for-you request needs a logged-in user; without one that section stays hidden by the
        // userLive observer.
        if (appCache.getUser() != null) {
            call(viewModel.forYouList)
        }
    }

    override fun observeData() {
        super.observeData()
        observe(viewModel.refreshLoading, this) {
            // A null loading value throws here because of the non-null assertion.
            refreshLayout.isRefreshing = it!!
        }

        // Logging in fetches the for-you picks, and the section is shown only while a user is
        // present.
        observe(appCache.userLive, this) {
            if (it != null) {
                call(viewModel.forYouList)
            }
            (it != null).show(forYouView)
        }

        observe(viewModel.popUpSuccess, this) {
            if (!it.isNullOrEmpty()) {
                // Only the first popup entry is displayed; an empty or null list shows nothing.
                dialyDialog.show(it[0])
            }
        }

        observe(viewModel.bannerSuccess, this) {
            // The default banner, with id 0 and a local drawable, is always appended last; three
            // server banners give a list of four. Click handlers treat id 0 as the skin-test
            // entry.
            val defaultBanner = Banner(0, "", "", "", R.drawable.banner, "")
            bannerList.clear()
            bannerList.addAll(it!!)
            bannerList.add(defaultBanner)

            bannerSmallAdapter.notifyDataSetChanged()
            bannerSmall.start()

            bannerAdapter.notifyDataSetChanged()
            banner.start()
        }

        observe(viewModel.forYouListSuccess, this) {
            it?.let { displayForYou(it) }
        }

        observe(viewModel.homeRankCateSuccess, this) {
            // Tabs are rebuilt from scratch: "all" at position 0, then one per category in list
            // order.
            tlWeekly.removeAllTabs()
            rankCategoryList = it!!
            // Adding the first tab to an empty TabLayout selects it, which fires onTabSelected
            // when the listener is attached and so loads the "all" ranking.
            tlWeekly.addTab(tlWeekly.newTab().setText(getString(R.string.text_all)))
            for (item in it) {
                tlWeekly.addTab(tlWeekly.newTab().setText(item.name))
            }
        }

        observe(viewModel.homeRankingListSuccess, this) {
            rankAdapter.submit(it!!.data)
        }

        observe(viewModel.newProductListSuccess, this) {
            newProductAdapter.submit(it!!)
        }
        observe(viewModel.bestReviewerSuccess, this) {
            bestReviewerAdapter.submitList(it!!)
        }

        observe(viewModel.searchBarcodeSuccess, this) {
            // The scanned product's id is appended to the detail URL and opened in the web view.
            val url = "https://api.cosmetics.example/product/" + it!!.productId
            WebviewFragment.show(this, R.string.text_product_detail to url)
        }

        observe(viewModel.communityMainListSuccess, this) {
            // first page holds the first four posts, second page the rest
            val list = mutableListOf<ArrayList<Community>>()
            val list1 = arrayListOf<Community>()
            val list2 = arrayListOf<Community>()
            // Seven posts give pages of four and three; four or fewer leave the second page empty,
            // and a null community list gives two empty pages, so the pager always receives two
            // pages.
            it?.community?.forEachIndexed { index, community ->
                if (index < 4) {
                    list1.add(community)
                } else {
                    list2.add(community)
                }
            }
            list.add(list1)
            list.add(list2)
            communityPager.items = list
            // Rebinds the page indicator after the pager items change.
            indicator.setViewPager(vpBeautyContent)
        }
    }

    // Chooses the tier displayForYou shows first: 1 low, 2 middle, 3 high; it starts at 1.
    private var mType = 1
    override fun setListener() {
        super.setListener()
        tlWeekly.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val position = tab?.position
                // The old ranking is cleared before the new category's results arrive.
                rankAdapter.clear()
                // the first tab is "all", the others follow rankCategoryList
                viewModel.homeRankingList.value =
                    if (position == 0) "0" else rankCategoryList[position!! - 1].oneDep
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

        })

        // The for-you, new-product and ranking lists all open the tapped product's page.
        productForYouAdapter.onItemClickListener = {
            ProductFragment.show(this, it)
        }

        newProductAdapter.onItemClickListener = {
            ProductFragment.show(this, it)
        }

        rankAdapter.onItemClickListener = {
            ProductFragment.show(this, it)
        }

        etSearch.setOnClickListener {
            SearchMainFragment.show(this)
        }

        // Notifications need a logged-in user; otherwise the phone login screen opens instead.
        notiLayout.setOnClickListener {
            if (appCache.getUser() == null) {
                LoginPhoneActivity.showClose(this)
            } else {
                NotificationFragment.show(this)
            }
        }

        ivScan.setOnClickListener {
            // Scanning needs camera permission first; the scanned value goes into searchBarcode,
            // whose success result is handled by the barcode observer.
            appPermission.accessCamera {
                appSettings.openScan {
                    viewModel.searchBarcode.value = it
                }
            }
        }

        bannerAdapter.onItemClickListener = {
            if (it.id == 0) {
                if (appCache.getUser() == null) {
                    LoginPhoneActivity.showClose(this)
                } else {
                    SkinTestFragment.show(this)
                }
            } else {
                WebviewFragment.show(this, R.string.text_live_event to it.ban_Url)
            }
        }

        bannerSmallAdapter.onItemClickListener = {
            if (it.id == 0) {
                if (appCache.getUser() == null) {
                    LoginPhoneActivity.showClose(this)
                } else {
                    SkinTestFragment.show(this)
                }
            } else {
                WebviewFragment.show(this, R.string.text_live_event to it.ban_Url)
            }
        }

        bestReviewerLayout.setOnClickListener {
            WebviewFragment.show(this, R.string.text_best_reviewer to "https://api.cosmetics.example/best_reviewer")
        }

        // Pull-to-refresh reruns every request in refreshData.
        refreshLayout.setOnRefreshListener {
            refreshData()
        }

        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Refresh is allowed only at the top, so pulling down mid-page scrolls the content
                // instead of reloading.
                refreshLayout.isEnabled = scrollY == 0
            }
        })

        btCheck.setOnClickListener {
            // This entry uses LoginActivity, not the phone login screen used elsewhere.
            if (appCache.getUser() == null) {
                LoginActivity.showClose(this)
            } else {
                CheckFragment.show(this)
            }
        }

        btChange.setOnClickListener {
            // Asks for a new set of picks; does nothing while logged out.
            if (appCache.getUser() != null) {
                call(viewModel.forYouList)
            }
        }

        communityPager.onItemClickListener = {
            CommunityDetailFragment.show(this, it.idx)
        }
    }

    // Each tier gathers up to three optional products (one, ten, eleven) and sums their prices;
    // lows of 30 and 50 with eleven null give a two-item low list and priceLow 80.
    private fun displayForYou(forYou: ProductForYou) {
        val listHigh = arrayListOf<Product>()
        val listLow = arrayListOf<Product>()
        val listMiddle = arrayListOf<Product>()

        var priceHigh = 0
        var priceLow = 0
        var priceMiddle = 0

        forYou.highs?.one?.let { product ->
            listHigh.add(product)
            priceHigh += product.price
        }

        forYou.highs?.ten?.let { product ->
            listHigh.add(product)
            priceHigh += product.price
        }

        forYou.highs?.eleven?.let { product ->
            listHigh.add(product)
            priceHigh += product.price
        }

        forYou.lows?.one?.let { product ->
            listLow.add(product)
            priceLow += product.price
        }

        forYou.lows?.ten?.let { product ->
            listLow.add(product)
            priceLow += product.price
        }

        forYou.lows?.eleven?.let { product ->
            listLow.add(product)
            priceLow += product.price
        }

        forYou.middles?.one?.let { product ->
            listMiddle.add(product)
            priceMiddle += product.price
        }

        forYou.middles?.ten?.let { product ->
            listMiddle.add(product)
            priceMiddle += product.price
        }

        forYou.middles?.eleven?.let { product ->
            listMiddle.add(product)
            priceMiddle += product.price
        }

        // A tier value outside 1–3 leaves both the list and the price label unchanged.
        when (mType) {
            1 -> {
                productForYouAdapter.submitList(listLow)
                tvPrice.text = "$priceLow 元"
            }
            2 -> {
                productForYouAdapter.submitList(listMiddle)
                tvPrice.text = "$priceMiddle 元"
            }
            3 -> {
                productForYouAdapter.submitList(listHigh)
                tvPrice.text = "$priceHigh 元"
            }
        }
        // Forces a redraw after submitList.
        productForYouAdapter.notifyDataSetChanged()
        // The listener is replaced on every result so the dialog works from the latest lists and
        // totals; the chosen type swaps the list, and the label shows the price the dialog passes
        // back.
        btFilter.setOnClickListener { view ->
            filterPriceDialog.show(priceLow, priceMiddle, priceHigh) { type, price ->
                when (type) {
                    1 -> {
                        productForYouAdapter.submitList(listLow)
                    }
                    2 -> {
                        productForYouAdapter.submitList(listMiddle)
                    }
                    3 -> {
                        productForYouAdapter.submitList(listHigh)
                    }
                }
                tvPrice.text = "$price 元"
            }
        }
    }
}
