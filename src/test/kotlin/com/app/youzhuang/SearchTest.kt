/*
 * Exercises the search screens reached from the home tab's search bar: typed keywords with paging
 * and history, hot keywords, category search with its sort and category dialogs, the sort tabs,
 * and barcode scanning. Each test starts from openSearch, which waits until the hot-keyword chips
 * have loaded, and then drives the UI and polls with waitUntil until the screen and its list match
 * what the stub store holds. Expected names and counts come from the store's products, so the
 * assertions follow the store's data rather than copies of it.
 */
package com.app.youzhuang

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.activity.ScannerActivity
import com.app.youzhuang.views.fragment.product.ProductCategoryFragment
import com.app.youzhuang.views.fragment.search.SearchCategoryFragment
import com.app.youzhuang.views.fragment.search.SearchKeywordFragment
import com.app.youzhuang.views.fragment.search.SearchMainFragment
import com.app.youzhuang.views.fragment.search.SearchProductMainFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.matches

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @Before
    fun setUp() {
        // Runs before every test, so the activity built afterwards sends its requests to the test
        // server.
        TestServer.point()
    }

    /** The rows of a list, all laid out. */
    private fun List<View>.named(text: String) = first { it.findViewById<TextView>(R.id.tvCategory).text == text }

    /** The product names the list shows, in order. */
    private fun MainActivity.names() =
        rows(view(R.id.rvProduct), 4000).map { it.findViewById<TextView>(R.id.tvProductName).text.toString() }

    /**
     * Counts the items the adapter holds, that is, every page loaded so far, whether laid out or
     * not.
     */
    private fun MainActivity.count() = view<RecyclerView>(R.id.rvProduct).adapter!!.itemCount

    /** The home tab's search bar opens the search main screen, with hot searches and categories. */
    private fun openSearch(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for the first screen to be shown before its search bar is looked up.
        waitUntil { main.screen() != null }
        main.view<View>(R.id.etSearch).performClick()
        // Chips in keywordLayout mean the hot keywords have loaded from the server.
        waitUntil { main.screen() is SearchMainFragment && main.view<ViewGroup>(R.id.keywordLayout).childCount > 0 }
        return main
    }

    /**
     * getValue throws if the store has no product with this id.
     */
    private fun name(id: Int) = store.products.getValue(id).name

    /**
     * Covers a typed search, its second page, a narrower search and the history built from both.
     */
    @Test
    fun aTypedKeywordFindsProductsLoadsMoreOnScrollAndIsKeptInTheHistory() {
        // Empties the history first, so the history assertions see only the keywords typed here.
        appCache.searchHistoryProductList = mutableListOf()
        val main = openSearch()
        assertTrue(main.view<TextView>(R.id.tvNumber).text.contains("产品 12 个"))

        main.search("水")
        // The first page holds 10 of the 11 matches.
        waitUntil { main.screen() is SearchProductMainFragment && main.count() == 10 }
        assertEquals("共搜索到 11 个产品", main.view<TextView>(R.id.tvNumber).text.toString())
        // Scrolling past the end loads page 2, which brings the eleventh product.
        main.view<RecyclerView>(R.id.rvProduct).scrollBy(0, 100_000)
        waitUntil { main.count() == 11 }
        assertEquals(listOf("水"), appCache.searchHistoryProductList)

        // a narrower keyword in the box replaces the list
        main.search("精华")
        waitUntil { main.count() == 3 }
        // The newest keyword goes to the front of the history.
        assertEquals(listOf("精华", "水"), appCache.searchHistoryProductList)

        (main.screen() as AppFragment<*>).navigateUp()
        waitUntil { main.screen() is SearchMainFragment }
        val history = main.view<ViewGroup>(R.id.layoutHistory)
        // History chips show each keyword with a "#" prefix, newest first.
        assertEquals(listOf("#精华", "#水"), (0 until history.childCount).map { (history.getChildAt(it) as TextView).text.toString() })
        main.view<View>(R.id.btDeleteHistory).performClick()
        // Deleting clears the chips and the cached history together.
        assertEquals(0, history.childCount)
        assertTrue(appCache.searchHistoryProductList.isEmpty())
    }

    /**
     * The first hot keyword lists every product that matches it, with one category chip for each
     * distinct category among them.
     */
    @Test
    fun aHotKeywordShowsItsProductsAndCategoriesAndACategoryChipListsThatCategory() {
        val main = openSearch()
        val hot = main.view<ViewGroup>(R.id.keywordLayout).getChildAt(0) as TextView
        assertEquals("保湿", hot.text.toString())
        hot.performClick()
        waitUntil { main.screen() is SearchKeywordFragment && main.count() > 0 }
        val cates = main.view<ViewGroup>(R.id.layoutCate)
        waitUntil { cates.childCount > 0 }
        // The expected matches come from the store's own matches function, so the count follows
        // the store's data.
        val matched = store.products.values.filter { store.matches(it, "保湿") }
        assertEquals(matched.size, main.count())
        assertEquals(matched.map { it.cate }.distinct().size, cates.childCount)

        (cates.getChildAt(0) as TextView).apply { assertEquals("化妆水", text.toString()) }.performClick()
        // Tapping the "化妆水" chip opens that category's own list of three products.
        waitUntil { main.screen() is ProductCategoryFragment && main.count() == 3 }
        assertEquals(listOf(name(1001), name(1002), name(1003)), main.names())
    }

    @Test
    fun aCategorySearchFiltersByCategoryAndTextAndSortsAsChosen() {
        val main = openSearch()
        // Finds the "精华" cell by its text after laying out up to 4000 pixels of the grid.
        rows(main.view(R.id.rvCategory), 4000).named("精华").performClick()
        waitUntil { main.screen() is SearchCategoryFragment && main.count() == 3 }
        assertEquals("#精华", main.view<TextView>(R.id.tvCategory).text.toString())

        // the sort dialog's choice is sent, and its name shown
        main.view<View>(R.id.tvSort).performClick()
        // Picks the lowest-price sort from the dialog the sort button opened.
        latestDialog()!!.findViewById<View>(R.id.tvLowesPriced).performClick()
        // Ascending price gives 1004, 1005, 1006.
        waitUntil { main.names() == listOf(name(1004), name(1005), name(1006)) }
        assertEquals("价格最低", main.view<TextView>(R.id.tvSort).text.toString())

        // another category from the dialog, then typed text narrows it
        main.view<View>(R.id.tvCategory).performClick()
        // The category dialog has its own rvCategory list, searched the same way as the grid.
        rows(latestDialog()!!.findViewById(R.id.rvCategory), 4000).named("化妆水").performClick()
        waitUntil { main.view<TextView>(R.id.tvCategory).text == "#化妆水" && main.names() == listOf(name(1001), name(1002), name(1003)) }
        main.search("水杨酸")
        // Typed text narrows the category: of the three toners, only 1002 matches.
        waitUntil { main.names() == listOf(name(1002)) }
        main.search("面霜")
        // No toner matches this text, so the list is empty and noneLayout shows.
        waitUntil { main.count() == 0 && main.view<View>(R.id.noneLayout).visibility == View.VISIBLE }
    }

    @Test
    fun theSortTabsSendTheirSortKeys() {
        val main = openSearch()
        // An empty keyword lists every product, 10 to a page.
        main.search("")
        waitUntil { main.screen() is SearchProductMainFragment && main.count() == 10 }
        val tabs = main.view<TabLayout>(R.id.tabSearch)
        val all = store.products.values
        // each sort is waited for in full (both pages), so no late page of one mixes into the next
        fun top(by: List<stubserver.Product>) = by.map { it.name }
        // Tab 4 sorts by ascending price, tab 1 by descending searchNo, tab 3 by newest regDt, and
        // tab 2 by most reviews.
        tabs.getTabAt(4)!!.select()
        waitUntil { main.names() == top(all.sortedBy { it.price }) }
        tabs.getTabAt(1)!!.select()
        waitUntil { main.names() == top(all.sortedByDescending { it.searchNo }) }
        tabs.getTabAt(3)!!.select()
        waitUntil { main.names() == top(all.sortedByDescending { it.regDt }) }
        tabs.getTabAt(2)!!.select()
        waitUntil { main.names() == top(all.sortedByDescending { store.productReviews(it).size }) }
    }

    @Test
    fun aScannedBarcodeOpensItsProductAndAnUnknownOneShowsTheServersMessage() {
        val main = openSearch()
        // Grants the camera permission so that tapping the scan icon starts the scanner.
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA)
        fun scan(code: String) {
            main.view<View>(R.id.ivScan).performClick()
            // The scanner is started for a result; the test takes that request from the shadow.
            val started = shadowOf(main).nextStartedActivityForResult
            assertEquals(ScannerActivity::class.java.name, started.intent.component!!.className)
            // the scanner screen itself hands back what the camera read
            val scanner = Robolectric.buildActivity(ScannerActivity::class.java, started.intent).setup().get()
            // Feeds a decoded EAN-13 result straight to the scanner, with no camera involved.
            scanner.handleResult(Result(code, null, null, BarcodeFormat.EAN_13))
            assertTrue(scanner.isFinishing)
            // Hands the scanner's result code and intent back to the main activity as though the
            // scanner had returned.
            shadowOf(main).receiveResult(started.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        }
        scan("6901234510999")
        // An unknown code shows the server's message as a toast and leaves the search screen open.
        waitUntil { ShadowToast.getTextOfLatestToast() == "未找到该条形码对应的产品" }
        assertTrue(main.screen() is SearchMainFragment)

        scan("6901234510012")
        waitUntil { main.screen() is WebviewFragment }
        // A known code opens a web view whose Pair argument holds the product's URL as its second
        // value.
        assertEquals("https://api.shop.example/product/1001", (main.screen()!!.requireArguments().get(Pair::class.java.name) as Pair<*, *>).second)
    }
}
