/*
 * Drives the main activity's rank tab under Robolectric against the stub server and checks every
 * list it shows against an order worked out from the server's own store. openRank builds the
 * activity and switches to the rank tab, and openCategoryRanking goes on from there to the list
 * page and then the category ranking. The ranked helper recomputes the expected id order from the
 * store under its lock, and ids reads the ids the adapter actually holds, so each assertion
 * compares those two. Loads finish asynchronously, so the tests poll with waitUntil before they
 * assert. The For You tests prepare a signed-in user before openRank, because the screens read
 * that user as they load.
 */
package com.app.youzhuang

import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.models.Product
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.adapters.NewProductAdapter
import com.app.youzhuang.views.adapters.RankAdapter
import com.app.youzhuang.views.dialogs.ChooseRankCateDialog
import com.app.youzhuang.views.fragment.home.HomeFragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.rank.ForYouFragment
import com.app.youzhuang.views.fragment.rank.RankCateFragment
import com.app.youzhuang.views.fragment.rank.RankFragment
import com.app.youzhuang.views.fragment.rank.RankListFragment
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RankTest {
    @Before
    fun setUp() {
        // Runs before every test, so the activity built afterwards sends its requests to the test
        // server.
        TestServer.point()
    }

    /** The main screen on the rank tab. */
    private fun openRank(): MainActivity {
        // setup() takes the activity through create, start and resume, so its bottom menu exists
        // before a tab is picked.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Index 1 of the bottom menu is the rank tab, as the wait for RankFragment on the next
        // line confirms.
        main.viewBottomMenu.getTabAt(1)!!.select()
        waitUntil { main.screen() is RankFragment }
        // Advances the main looper's clock by 200 ms so work posted with a short delay runs before
        // the caller reads the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return main
    }

    /**
     * single() throws when the screen has no child fragment of type T or more than one, and
     * requireView() throws until that fragment's view exists.
     */
    private inline fun <reified T : Fragment> MainActivity.page(): View =
        screen()!!.childFragmentManager.fragments.filterIsInstance<T>().single().requireView()

    private fun MainActivity.list(): RecyclerView = screen()!!.requireView().findViewById(R.id.rvProduct)
    private fun MainActivity.tabs(): TabLayout = screen()!!.requireView().findViewById(R.id.tlCategory)
    private fun MainActivity.title() = findViewById<TextView>(R.id.abTitleShort).text.toString()

    /**
     * Reads product ids from whichever adapter the list has; any adapter other than the two named
     * ones must be a RecyclerAdapter of Product, or the casts throw.
     */
    private fun ids(rv: RecyclerView) = when (val a = rv.adapter) {
        is RankAdapter -> a.items().data.map { it.productId }
        is NewProductAdapter -> a.items().data.map { it.productId }
        else -> (0 until a!!.itemCount).map { ((a as android.support.core.base.RecyclerAdapter<*>).items!![it] as Product).productId }
    }

    /** The server's ranking of the products that pass the filter. */
    private fun ranked(filter: (stubserver.Product) -> Boolean = { true }) =
        synchronized(store) { store.products.values.filter(filter).sortedByDescending { store.rankScore(it) }.map { it.id } }

    /** The rank tab's list page, then the ranking by category opened from it. */
    private fun openCategoryRanking(): MainActivity {
        // Selecting tab 1 of viewTabRank on the next line opens the list page that holds the "all"
        // and age lists.
        val main = openRank()
        (main.screen()!!.requireView().findViewById<TabLayout>(R.id.viewTabRank)).getTabAt(1)!!.select()
        // Waits for the view itself, not only the fragment, because page() calls requireView().
        waitUntil { main.screen()!!.childFragmentManager.fragments.any { it is RankListFragment && it.view != null } }
        val all = main.page<RankListFragment>().findViewById<RecyclerView>(R.id.rvProductAll)
        val age = main.page<RankListFragment>().findViewById<RecyclerView>(R.id.rvAge)
        // The "all" list shows the first ten of the ranking, and the age list has to have loaded
        // something before the comparisons below mean anything.
        waitUntil { ids(all).size == 10 && ids(age).isNotEmpty() }
        // Gives any response still on a background thread real time to arrive, then idles the
        // looper so the results it posted are applied before the lists are compared.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ranked().take(10), ids(all))
        // the age list holds the thirties' ranking alone
        assertEquals(ranked { it.age / 10 == 3 }, ids(age))

        // performClick returns true only when a click listener ran, so this proves allLayout is
        // wired before the wait for RankCateFragment.
        assertTrue(main.page<RankListFragment>().findViewById<View>(R.id.allLayout).performClick())
        waitUntil { main.screen() is RankCateFragment && main.tabs().tabCount > 0 && ids(main.list()).size == 10 }
        return main
    }

    /**
     * Walks the category ranking through its first page, its last page, a second category, and a
     * tap that opens a product.
     */
    @Test
    fun theRankTabRanksByCategoryLoadsMoreAndOpensAProduct() {
        val main = openCategoryRanking()
        // The title names the ranking type and ends with the ▾ that marks it as a chooser.
        assertEquals("分类排行 ▾", main.title())
        // Tab 0 is "全部" and tab i+1 is store category i, so a category's tab is found by its index
        // in the store plus one.
        assertEquals(listOf("全部") + store.categories.map { it.name }, (0 until main.tabs().tabCount).map { main.tabs().getTabAt(it)!!.text })
        assertEquals(ranked().take(10), ids(main.list()))

        // scrolling to the end loads page 2, the last one
        rows(main.list(), 400)
        // A scroll far past the end reaches the last row and triggers the next page; the row
        // layout done just above makes that scroll possible.
        main.list().scrollBy(0, 100_000)
        // Page 2 is the last one, so once every store product is listed, nothing more should load.
        waitUntil { ids(main.list()).size == store.products.size }
        assertEquals(ranked(), ids(main.list()))

        // another category starts again from its own page 1
        main.tabs().getTabAt(1 + store.categories.indexOfFirst { it.code == "10" })!!.select()
        // Exact equality fails while any row from the earlier category is still in the list.
        waitUntil { ids(main.list()) == ranked { it.cate == "10" } }

        rows(main.list())[0].performClick()
        waitUntil { main.screen() is ProductFragment }
        // The product screen gets the product id under java.lang.Integer's class name, and that id
        // must be the top of category "10"'s ranking.
        assertEquals(ranked { it.cate == "10" }[0], main.screen()!!.requireArguments().get(Int::class.javaObjectType.name))
    }

    @Test
    fun theChooserSendsTheSkinTypeAndAgeFilters() {
        val main = openCategoryRanking()
        // Tapping the title opens the ranking chooser, and then the row with this view id is
        // tapped.
        fun choose(row: Int) {
            main.findViewById<TextView>(R.id.abTitleShort).performClick()
            // The cast throws if the latest dialog is some other dialog rather than the chooser.
            val dialog = latestDialog() as ChooseRankCateDialog
            assertTrue(dialog.isShowing)
            dialog.findViewById<TextView>(row).performClick()
        }

        choose(R.id.tvSkinType)
        assertEquals("肤质排行 ▾", main.title())
        // The skin-type tabs map to test tags by position: tab 0 is "1-1", tab 1 is "1-2" and tab
        // 2 is "2-1", as the waits below show.
        assertEquals(listOf("干性", "油性", "敏感性"), (0 until main.tabs().tabCount).map { main.tabs().getTabAt(it)!!.text })
        waitUntil { ids(main.list()) == ranked { "1-1" in it.tests } }
        main.tabs().getTabAt(1)!!.select()
        waitUntil { ids(main.list()) == ranked { "1-2" in it.tests } }
        main.tabs().getTabAt(2)!!.select()
        waitUntil { ids(main.list()) == ranked { "2-1" in it.tests } }
        // a pull reloads the tab showing
        main.screen()!!.requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).pull()
        // The list has to settle back to the same "2-1" ranking after the reload.
        waitUntil { ids(main.list()) == ranked { "2-1" in it.tests } }

        // the first age tab asks for the teens, whom no product is for
        choose(R.id.tvAge)
        assertEquals("年龄排行 ▾", main.title())
        val none = main.screen()!!.requireView().findViewById<View>(R.id.noneLayout)
        waitUntil { none.visibility == View.VISIBLE }
        assertEquals(emptyList<Int>(), ids(main.list()))
        // Checks against the store that no product is for the teens, so the empty list is the
        // right result and not a failed load.
        assertEquals(emptyList<Int>(), ranked { it.age / 10 == 1 })
        // each tab asks for its own age group
        main.tabs().getTabAt(1)!!.select()
        // Tab i asks for the age group whose age / 10 equals i + 1, so tab 1 covers ages 20 to 29
        // and tab 3 covers ages 40 to 49.
        waitUntil { ids(main.list()) == ranked { it.age / 10 == 2 } }
        main.tabs().getTabAt(3)!!.select()
        waitUntil { ids(main.list()) == ranked { it.age / 10 == 4 } }
    }

    @Test
    fun forYouShowsPicksForTheSkinHowAboutRecentlyViewedAndNewProducts() {
        // Reuses the user with this phone if the store already has one; otherwise it creates a
        // dry-skin (skinType 1) user and registers it, so the phone is never added twice.
        val user = store.userByPhone("13730000061")
            ?: stubserver.User(id = store.next(), phone = "13730000061", password = "test1234", nick = "干皮", skinType = 1).also { store.users[it.id] = it }
        // Records under the store's lock that this user viewed product 1005 before the app loads
        // anything.
        synchronized(store) { store.viewed(user, store.products.getValue(1005)) }
        // Signs in before the activity is built, so For You loads as this user.
        bean(AuthRepository::class.java).loginPassword("86", user.phone, "test1234")
        val main = openRank()
        val page = main.page<ForYouFragment>()
        fun rv(id: Int) = page.findViewById<RecyclerView>(id)

        // the cheapest toner, essence and cream that suit dry skin
        waitUntil { ids(rv(R.id.rvProductForYou)).size == 3 }
        // The three ids are the cheapest dry-skin toner, essence and cream, and tvPrice shows
        // their total.
        assertEquals(listOf(1001, 1004, 1007), ids(rv(R.id.rvProductForYou)))
        assertEquals("387 元", page.findViewById<TextView>(R.id.tvPrice).text.toString())
        waitUntil { page.findViewById<TextView>(R.id.tvHowAbout).text == "干性肌肤推荐" }
        assertEquals(listOf(1004, 1006), ids(rv(R.id.rvProductNearly)))
        waitUntil { ids(rv(R.id.rvNewProduct)).size == 10 }
        // New products are the ten most recent by regDt, newest first.
        assertEquals(store.products.values.sortedByDescending { it.regDt }.take(10).map { it.id }, ids(rv(R.id.rvNewProduct)))

        rows(rv(R.id.rvProductForYou))[1].performClick()
        waitUntil { main.screen() is ProductFragment }
        // Row 1 is the second pick, 1004, and its id is what the product screen receives.
        assertEquals(1004, main.screen()!!.requireArguments().get(Int::class.javaObjectType.name))
    }

    @Test
    fun eachPriceRangeShowsItsTiersProductsAndTotalOnHomeAndForYou() {
        // Sets skinType 1 on the signed-in user in the store, so the picks are the dry-skin ones.
        signIn("13730000062", "价格用户").skinType = 1
        val main = openRank()
        // the cheapest, the middle and the dearest toner, essence and cream that suit dry skin
        val tiers = listOf(
            R.id.rbRMB1000ToRMB10000 to (listOf(1001, 1005, 1009) to "1007 元"),
            R.id.rbRMB10000ToRMB50000 to (listOf(1001, 1006, 1009) to "1177 元"),
            R.id.rbRMB200ToRMB1000 to (listOf(1001, 1004, 1007) to "387 元"))
        // The screen opens on the last tier, and then each radio button in the filter dialog is
        // checked in turn for its ids and total.
        fun pickEach(screen: View) {
            fun shown() = ids(screen.findViewById(R.id.rvProductForYou)) to screen.findViewById<TextView>(R.id.tvPrice).text.toString()
            // The last entry is the 200–1000 range, the one shown before anything is picked.
            waitUntil { shown() == tiers.last().second }
            screen.findViewById<View>(R.id.btFilter).performClick()
            // each pick while the dialog shows
            tiers.forEach { (button, tier) ->
                latestDialog()!!.findViewById<RadioButton>(button).performClick()
                // Each pick reloads both the picks and the total while the dialog stays open, and
                // the wait needs both to match.
                waitUntil { shown() == tier }
            }
        }
        // On the rank tab the views sit in the ForYou child page; on the home tab they sit in the
        // screen's own view.
        pickEach(main.page<ForYouFragment>())
        main.viewBottomMenu.getTabAt(0)!!.select()
        waitUntil { main.screen() is HomeFragment }
        pickEach(main.screen()!!.requireView())
    }
}
