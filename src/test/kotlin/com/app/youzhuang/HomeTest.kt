/*
 * Robolectric UI tests of the home tab, the RankAdapter paging rules and the daily check-in, run
 * against TestServer and its shared store. Each test first points the app at the stub server. It
 * then opens MainActivity, waits until the home screen has loaded, and compares what the views
 * show with what the store holds. The helpers here find the current screen and compute the store's
 * expected ranking.
 */
package com.app.youzhuang

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerAdapter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.Rank
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.adapters.RankAdapter
import com.app.youzhuang.views.dialogs.DialyDialog
import com.app.youzhuang.views.fragment.check.CheckFragment
import com.app.youzhuang.views.fragment.home.HomeFragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.pager.CommunityPager
import com.youth.banner.adapter.BannerAdapter
import kotlinx.android.synthetic.main.fragment_home.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @Before
    fun setUp() {
        TestServer.point()
    }

    /**
     * Passes the phone number as both arguments of the two-argument signIn.
     */
    private fun signIn(phone: String) = signIn(phone, phone)

    private fun openHome(): Pair<MainActivity, HomeFragment> {
        // setup() drives the activity to resumed, but the home screen arrives later, hence the
        // wait.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { main.screen() is HomeFragment }
        return main to main.screen() as HomeFragment
    }

    private fun ids(rv: RecyclerView) = (rv.adapter as RankAdapter).items().data.map { it.productId }

    /**
     * Reads under the store's lock and returns the top 3 product ids by rankScore; a null category
     * means all products.
     */
    private fun ranked(cate: String? = null) = synchronized(store) {
        store.products.values.filter { cate == null || it.cate == cate }.sortedByDescending { store.rankScore(it) }.map { it.id }.take(3)
    }

    /**
     * Loaded means the banner holds one more page than the seeded banners, every list has rows,
     * and the beauty pager has 2 pages. The for-you list counts only when signed in.
     */
    private fun HomeFragment.loaded(signedIn: Boolean) = (bannerSmall.adapter as BannerAdapter<*, *>).realCount == store.seed.banners.size() + 1 &&
        ids(rvWeekly).isNotEmpty() && rvNewProduct.adapter!!.itemCount > 0 && rvBestReviewer.adapter!!.itemCount > 0 &&
        vpBeautyContent.adapter?.count == 2 && (!signedIn || rvProductForYou.adapter!!.itemCount > 0)

    @Test
    fun theHomeTabFillsFromTheServerForGuestsAndUsersAndOpensAProduct() {
        val (_, guest) = openHome()
        waitUntil { guest.loaded(false) }
        // A guest gets no for-you section.
        assertEquals(View.GONE, guest.forYouView.visibility)
        assertEquals(ranked(), ids(guest.rvWeekly))
        val dialog = latestDialog() as DialyDialog
        assertTrue(dialog.isShowing)
        // "don't show today" keeps the popup away on the next start
        dialog.findViewById<TextView>(R.id.tvHidden).performClick()
        assertFalse(dialog.isShowing)

        // Signing in, then starting a fresh activity, reloads the home tab as a user.
        signIn("13800138000")
        val (main, home) = openHome()
        waitUntil { home.loaded(true) }
        // The newest dialog is still the guest's one, so the second start showed no popup.
        assertTrue(latestDialog() === dialog)
        assertEquals(View.VISIBLE, home.forYouView.visibility)
        val forYou = (home.rvProductForYou.adapter as RecyclerAdapter<*>).items!!.map { (it as Product).price }
        // The price line is the sum of the for-you prices followed by " 元".
        assertEquals("${forYou.sum()} 元", home.tvPrice.text.toString())
        // New products are the 10 with the latest regDt, newest first.
        assertEquals(synchronized(store) { store.products.values.sortedByDescending { it.regDt }.take(10).map { it.id } },
            (home.rvNewProduct.adapter as PageRecyclerAdapter<*>).items().data.map { (it as Product).productId })
        assertEquals(4, (home.vpBeautyContent.adapter as CommunityPager).items!![0].size)

        // another category reloads the ranking with that category's products
        val cate = store.categories[1]
        // Tab 2 is expected to match store.categories[1], so the tabs run one ahead of the
        // category list.
        home.tlWeekly.getTabAt(2)!!.select()
        waitUntil { ids(home.rvWeekly) == ranked(cate.code) }

        // RecyclerView creates no child rows until it is measured and laid out, so getChildAt(0)
        // needs these two calls.
        home.rvWeekly.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        home.rvWeekly.layout(0, 0, 480, 2000)
        home.rvWeekly.getChildAt(0).performClick()
        waitUntil { main.screen() is ProductFragment }
        // The product screen gets the id under the Integer class name as its argument key.
        assertEquals(ranked(cate.code)[0], main.screen()!!.requireArguments().get(Int::class.javaObjectType.name))
    }

    @Test
    fun aPageListAsksOnceForEachFullPageAndStopsOnAShortOne() {
        val adapter = RankAdapter(RecyclerView(ApplicationProvider.getApplicationContext()))
        val asked = mutableListOf<Pair<Int, Int>>()
        adapter.setOnLoadMoreListener { page, total -> asked += page to total }
        fun page(n: Int) = adapter.submit(List(n) { Rank() })

        // With no page submitted yet, this call asks for nothing.
        adapter.loadMore()
        page(10)
        adapter.loadMore()
        // A second call before the next page arrives is ignored, so only page 2 with 10 rows is
        // asked for.
        adapter.loadMore()
        assertEquals(listOf(2 to 10), asked)
        page(10)
        adapter.loadMore()
        assertEquals(3 to 20, asked.last())
        // A page of 4, shorter than 10, ends the list: 20 + 4 = 24 rows and no further asks.
        page(4)
        adapter.loadMore()
        assertEquals(2, asked.size)
        assertEquals(24 to false, adapter.itemCount to adapter.items().shouldLoadMore)

        // clearing starts again from page 1
        adapter.clear()
        assertEquals(0 to true, adapter.itemCount to adapter.items().shouldLoadMore)
        page(10)
        adapter.loadMore()
        // After clear, the next full page of 10 asks for page 2 again with a total of 10.
        assertEquals(2 to 10, asked.last())
    }

    @Test
    fun theCheckInStreakCountsConsecutiveDaysAndTheSeventhEarnsMore() {
        val today = LocalDate.now()
        fun checkIn(phone: String, days: List<Long>, streak: String): Pair<stubserver.User, MainActivity> {
            val user = signIn(phone)
            // The user's check-ins are set to the given numbers of days before today; the button
            // then adds today.
            store.checkIns[user.id] = days.map { today.minusDays(it) }.toMutableSet()
            val (main, home) = openHome()
            home.btCheck.performClick()
            waitUntil { main.screen() is CheckFragment && main.findViewById<TextView>(R.id.tvDate).text.toString() == streak }
            return user to main
        }
        // Days 1 to 6 plus today make a 7-day streak, which earns 50 points.
        val (week, main) = checkIn("13720000041", (1L..6L).toList(), "7天")
        assertEquals(50, week.points)
        assertEquals(View.VISIBLE, main.findViewById<ImageView>(R.id.ivDate7).visibility)

        // a missed day breaks the streak
        val (broken, again) = checkIn("13720000042", listOf(2L, 3L), "1天")
        assertEquals(10, broken.points)
        assertEquals(View.VISIBLE, again.findViewById<TextView>(R.id.tvDate2).visibility)
    }
}
