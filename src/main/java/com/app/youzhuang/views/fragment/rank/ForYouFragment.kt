/*
 * Shows product lists on one screen: "for you" picks split into low, middle and high price tiers,
 * recently viewed products grouped by a key, a titled "how about" pager, and the newest products
 * sorted by pro_RegDt. initView binds adapters to their views, and setListener and observeData
 * both use those adapters, so they must run after it. Loading starts from refreshData, when a
 * non-null user arrives or on pull-to-refresh. Each view model result then fills its list. The
 * price tier in mType picks which for-you list and total are shown.
 */
package com.app.youzhuang.views.fragment.rank

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.youzhuang.R
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.ProductForYou
import com.app.youzhuang.viewmodels.RankViewModel
import com.app.youzhuang.views.adapters.NewProductAdapter
import com.app.youzhuang.views.adapters.ProductCateAdapter
import com.app.youzhuang.views.adapters.ProductForYouAdapter
import com.app.youzhuang.views.adapters.ProductNearlyAdapter
import com.app.youzhuang.views.dialogs.FilterPriceDialog
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.pager.HowAboutPager
import com.app.youzhuang.widgets.DividerItemDecorator
import com.google.gson.internal.LinkedTreeMap
import kotlinx.android.synthetic.main.fragment_for_you.view.*

@LayoutId(R.layout.fragment_for_you)
class ForYouFragment : AppFragment<RankViewModel>() {

    // Bound to their RecyclerViews and pager in initView; as lateinit, any access before that
    // throws.
    private lateinit var productForYouAdapter: ProductForYouAdapter
    private lateinit var productCateAdapter: ProductCateAdapter
    private lateinit var productNearlyAdapter: ProductNearlyAdapter
    private lateinit var newProductAdapter: NewProductAdapter
    private lateinit var howAboutPager: HowAboutPager


    // Kept in the same reversed order as the pager items, so page index i names page i.
    private lateinit var titleHowAbouts: List<String>
    // Filled only by productRecentSuccess; displayProductCate throws if a category is clicked
    // before the first response sets it.
    private lateinit var mProductList: LinkedTreeMap<String, ArrayList<Product>>

    override fun initView() {
        super.initView()
        productForYouAdapter = ProductForYouAdapter(requireView().rvProductForYou)

        productCateAdapter = ProductCateAdapter(requireView().rvProductNameNearly)

        productNearlyAdapter = ProductNearlyAdapter(requireView().rvProductNearly)

        newProductAdapter = NewProductAdapter(requireView().rvNewProduct)

        howAboutPager = HowAboutPager(requireView().vpTopic)
        // Both !! need an attached fragment and an existing drawable, or initView crashes.
        val divider = ContextCompat.getDrawable(context!!, R.drawable.divider)!!
        val dividerItemDecoration: RecyclerView.ItemDecoration = DividerItemDecorator(divider)
        requireView().rvNewProduct.addItemDecoration(dividerItemDecoration)
        requireView().refreshLayout.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimary))
    }

    override fun loadData() {
        super.loadData()
    }


    // Starts all loads at once. The new-product adapter is cleared before the search form is
    // resubmitted at page 1, so old rows go before fresh results arrive.
    private fun refreshData() {
        viewModel.forYouList.call()
        viewModel.foryouHowAbout.call()
        viewModel.todayView.call()
        newProductAdapter.clear()
        viewModel.searchForm.submit {
            page = 1
            sort = "pro_RegDt"
        }
    }


    override fun observeData() {
        super.observeData()

        // A null loading value would crash through the !!.
        viewModel.refreshLoading.observe(this) {
            requireView().refreshLayout.isRefreshing = it!!
        }

        // Every non-null emission, including one already cached when observing starts, reloads
        // everything.
        appCache.userLive.observe(this) {
            if (it != null) {
                refreshData()
            }
        }

        viewModel.forYouListSuccess.observe(this) {
            if (it != null) {
                displayForYou(it)
            }
        }

        // Stores the grouped map, then shows the list keyed by the first item's productId. Empty
        // data leaves the nearly list as it was.
        viewModel.productRecentSuccess.observe(this) {
            productCateAdapter.submitList(it!!.data)
            mProductList = it.list!!
            if(it.data.isNotEmpty()){
                displayProductCate(it.data[0].productId.toString())
            }
        }

        viewModel.foryouHowAboutSuccess.observe(this) {
            // Keys and values are reversed alike to keep titles and pages aligned. An empty map
            // makes titleHowAbouts[0] throw.
            titleHowAbouts = it!!.keys.toList().reversed()
            requireView().tvHowAbout.text = titleHowAbouts[0]
            howAboutPager.items = it.values.toList().reversed()
            requireView().indicator.setViewPager(requireView().vpTopic)
        }

        viewModel.searchFormSuccess.observe(this){
            newProductAdapter.submit(it!!.data)
        }

        // Shows the recent group keyed by the first lately good's id. A null latelylist or missing
        // key submits null.
        viewModel.todayViewSuccess.observe(this){ response ->
            if(response != null){
                if(response.latelyGoods != null){
                    if(response.latelyGoods!!.isNotEmpty()){
                        productNearlyAdapter.submitList(response.latelylist?.get(response.latelyGoods!![0].productId.toString()))
                    }
                }
            }
        }
    }

    override fun setListener() {
        super.setListener()

        // The category adapter passes the map key string used by mProductList.
        productCateAdapter.onItemClickListener = {
            displayProductCate(it)
        }

        productForYouAdapter.onItemClickListener = {
            ProductFragment.show(this,it)
        }

        productNearlyAdapter.onItemClickListener = {
            ProductFragment.show(this,it)
        }

        newProductAdapter.onItemClickListener = {
            ProductFragment.show(this,it)
        }

        howAboutPager.onItemClickListener = {
            ProductFragment.show(this,it)
        }

        requireView().vpTopic.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Safe indexing depends on titleHowAbouts having at least as many entries as pager
            // items.
            override fun onPageSelected(position: Int) {
                requireView().tvHowAbout.text = titleHowAbouts[position]
            }

        })

        requireView().refreshLayout.setOnRefreshListener {
            refreshData()
        }

        // Pull-to-refresh is only allowed while the content is scrolled to the top
        requireView().scrollView.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
            requireView().refreshLayout.isEnabled = scrollY == 0
        }

        // Reloads only the for-you picks, so displayForYou redraws them in the tier already
        // chosen.
        requireView().btChange.setOnClickListener {
            viewModel.forYouList.call()
        }
    }

    // Each tier takes up to three slots (one, ten, eleven), and each non-null slot adds its
    // product and its price. For example, lows with one at price 100, ten null and eleven at 50
    // give two products and lowTotal 150, shown as "150 元" while mType is 1.
    private fun displayForYou(forYou: ProductForYou) {
        val highList = ArrayList<Product>()
        val lowList = ArrayList<Product>()
        val middleList = ArrayList<Product>()

        var highTotal = 0
        var lowTotal = 0
        var middleTotal = 0



        forYou.highs?.one?.let { product ->
            highList.add(product)
            highTotal += product.price
        }
        forYou.highs?.ten?.let { product ->
            highList.add(product)
            highTotal += product.price
        }

        forYou.highs?.eleven?.let { product ->
            highList.add(product)
            highTotal += product.price
        }





        forYou.lows?.one?.let { product ->
            lowList.add(product)
            lowTotal += product.price

        }
        forYou.lows?.ten?.let { product ->
            lowList.add(product)
            lowTotal += product.price
        }

        forYou.lows?.eleven?.let { product ->
            lowList.add(product)
            lowTotal += product.price
        }




        forYou.middles?.one?.let { product ->
            middleList.add(product)
            middleTotal += product.price
        }
        forYou.middles?.ten?.let { product ->
            middleList.add(product)
            middleTotal += product.price
        }

        forYou.middles?.eleven?.let { product ->
            middleList.add(product)
            middleTotal += product.price
        }

        // A type outside 1 to 3 leaves both the list and the price text unchanged.
        when(mType){
            1 -> {
                productForYouAdapter.submitList(lowList)
                requireView().tvPrice.text = "$lowTotal 元"
            }

            2 -> {
                productForYouAdapter.submitList(middleList)
                requireView().tvPrice.text = "$middleTotal 元"
            }
            3 -> {
                productForYouAdapter.submitList(highList)
                requireView().tvPrice.text = "$highTotal 元"
            }
        }

        productForYouAdapter.notifyDataSetChanged()

        // The click listener is set again on every result, so the dialog always gets the totals
        // from the latest response, and a chosen tier redraws that response.
        requireView().btFilter.setOnClickListener {
            filterPriceDialog.show(lowTotal, middleTotal, highTotal) { type, _ ->
                mType = type
                displayForYou(forYou)
            }
        }
    }

    // A key with no entry in mProductList leaves the nearly list showing its previous group.
    fun displayProductCate(cateId : String){
        if(mProductList[cateId] != null){
            productNearlyAdapter.submitList(mProductList[cateId])
        }
    }


    // 1 selects the low tier, 2 the middle tier and 3 the high tier. Low is shown until the dialog
    // picks another.
    private var mType = 1
    // Created on the first filter click, which needs the fragment to be attached for context!!.
    val filterPriceDialog by lazy { FilterPriceDialog(context!!) }

}
