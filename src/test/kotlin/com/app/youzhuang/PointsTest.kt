/*
 * Robolectric tests of the profile screens: points, point mall, shipping address, orders, events,
 * collections, creations and follows. Each test signs in and writes its data straight into the
 * shared store. It then opens the profile tab and reaches a screen either by tapping a button or
 * by calling that screen's show with the profile page. After waiting for the screen, it checks
 * both the views and what the store holds afterwards. Helpers wait for pager pages and list rows
 * to exist before reading them.
 */
package com.app.youzhuang

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.models.Ingredient
import com.app.youzhuang.models.form.RegisterForm
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.repositories.ProductRepository
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.views.fragment.profile.EditAddressFragment
import com.app.youzhuang.views.fragment.profile.ProfileFragment
import com.app.youzhuang.views.fragment.profile.collection.ArticleCollectionFragment
import com.app.youzhuang.views.fragment.profile.collection.CollectionFragment
import com.app.youzhuang.views.fragment.profile.collection.IngredientDetailFragment
import com.app.youzhuang.views.fragment.profile.collection.NotesCollectionFragment
import com.app.youzhuang.views.fragment.profile.collection.ProductCollectionFragment
import com.app.youzhuang.views.fragment.profile.creation.CreationFragment
import com.app.youzhuang.views.fragment.profile.creation.MyArticleFragment
import com.app.youzhuang.views.fragment.profile.creation.MyCommentFragment
import com.app.youzhuang.views.fragment.profile.event.EarnPointFragment
import com.app.youzhuang.views.fragment.profile.event.EventFragment
import com.app.youzhuang.views.fragment.profile.event.FanBenefitFragment
import com.app.youzhuang.views.fragment.profile.follow.FollowFragment
import com.app.youzhuang.views.fragment.profile.follow.FollowListFragment
import com.app.youzhuang.views.fragment.profile.order.OrderDetailFragment
import com.app.youzhuang.views.fragment.profile.order.OrderFragment
import com.app.youzhuang.views.fragment.profile.point_mall.ConfirmOrderFragment
import com.app.youzhuang.views.fragment.profile.point_mall.PointMallFragment
import com.app.youzhuang.views.fragment.profile.point_mall.ShippingAddressFragment
import com.app.youzhuang.views.fragment.profile.score.GetRecordsFragment
import com.app.youzhuang.views.fragment.profile.score.ScoreFragment
import com.app.youzhuang.views.fragment.profile.score.UsagePointFragment
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.etsy.android.grid.StaggeredGridView
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.Mark
import stubserver.Post
import stubserver.Review

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PointsTest {
    @Before
    fun setUp() {
        // Sends every app request of the test to the stub server.
        TestServer.point()
    }

    /** The main screen on the profile tab, then [button] of the profile page tapped, waiting for [T]. */
    private inline fun <reified T : Fragment> open(button: Int): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tab 3 of the bottom menu is the one expected to show ProfileFragment.
        main.viewBottomMenu.getTabAt(3)!!.select()
        waitUntil { main.screen() is ProfileFragment }
        main.tap(button)
        // The reified type lets the wait test the current screen's class at run time.
        waitUntil { main.screen() is T }
        return main
    }

    /** The profile tab, then [show] called with the profile page as the program's screens call it. */
    private inline fun <reified T : Fragment> openBy(show: (ProfileFragment) -> Unit): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.viewBottomMenu.getTabAt(3)!!.select()
        waitUntil { main.screen() is ProfileFragment }
        show(main.screen() as ProfileFragment)
        waitUntil { main.screen() is T }
        return main
    }

    /** The page of type [T] shown in the screen's pager, once it has its view. */
    private inline fun <reified T : Fragment> MainActivity.page(): T {
        // Pager pages are child fragments of the current screen. Only a page whose view exists is
        // taken, because the list and find helpers call requireView.
        waitUntil { screen()!!.childFragmentManager.fragments.any { it is T && it.view != null } }
        return screen()!!.childFragmentManager.fragments.filterIsInstance<T>().first()
    }

    private fun Fragment.list(id: Int): RecyclerView = requireView().findViewById(id)
    private fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)

    /** The view [id] of row [pos] of [rv]. */
    private fun <T : View> row(rv: RecyclerView, pos: Int, id: Int): T {
        // findViewHolderForAdapterPosition returns null until the row has been bound and laid out,
        // so reading it earlier would fail.
        waitUntil { rv.findViewHolderForAdapterPosition(pos) != null }
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById(id)
    }

    private fun rowText(rv: RecyclerView, pos: Int, id: Int) = row<TextView>(rv, pos, id).text.toString()

    private fun tapRow(rv: RecyclerView, pos: Int) {
        waitUntil { rv.findViewHolderForAdapterPosition(pos) != null }
        // performClick returns true only when a click listener ran, so the assert also proves the
        // row is clickable.
        assertTrue(rv.findViewHolderForAdapterPosition(pos)!!.itemView.performClick())
    }

    private fun MainActivity.selectTab(tabs: Int, index: Int) = view<TabLayout>(tabs).getTabAt(index)!!.select()

    @Test
    fun myPointsShowTheTotalAndEachRecordPage() {
        val user = signIn("13720000002", "积分用户")
        // +300 then -100 gives the expected total of 200.
        store.award(user, 300, "每日签到", "连续签到7天")
        store.award(user, -100, "积分兑换", "兑换化妆水")
        val main = open<ScoreFragment>(R.id.btMyPoint)
        waitUntil { main.text(R.id.tvPoint) == "200" }
        // The earning page lists only the +300 record, so its count is 1.
        val earned = main.page<GetRecordsFragment>().list(R.id.rvRecord)
        waitUntil { earned.adapter!!.itemCount == 1 }
        assertEquals("+300P", rowText(earned, 0, R.id.tvScore))
        tapRow(earned, 0)
        val dialog = latestDialog()!!
        assertTrue(dialog.isShowing)
        // The record's detail becomes the dialog title, and an earning shows the state "获得".
        assertEquals("连续签到7天" to "获得", dialog.findViewById<TextView>(R.id.tvTitle).text.toString() to dialog.findViewById<TextView>(R.id.tvState).text.toString())
        dialog.findViewById<View>(R.id.ibClose).performClick()

        main.selectTab(R.id.tabPoint, 1)
        val used = main.page<UsagePointFragment>().list(R.id.rvRecord)
        waitUntil { used.adapter!!.itemCount == 1 }
        // The usage tab holds the -100 record, shown with its detail text.
        assertEquals("-100P" to "兑换化妆水", rowText(used, 0, R.id.tvScore) to rowText(used, 0, R.id.tvDetail))
    }

    @Test
    fun thePointMallListsTheServersGoodsAndEachOpensItsPage() {
        signIn("13720000003", "商城用户")
        val main = open<PointMallFragment>(R.id.btPointMall)
        val goods = main.view<RecyclerView>(R.id.rvProduct)
        // The mall shows one row per seeded good, and the first row shows that good's name, stock
        // and point price.
        waitUntil { goods.adapter!!.itemCount == store.seed.goods.size() }
        val first = store.seed.goods[0].asJsonObject
        assertEquals(first["name"].asString, rowText(goods, 0, R.id.tvContent))
        assertEquals("剩余 ${first["stock"].asInt}件" to first["point"].asString, rowText(goods, 0, R.id.tvNumber) to rowText(goods, 0, R.id.tvPoint))

        // This user was awarded no points, so redeeming shows the not-enough-points message.
        row<Button>(goods, 0, R.id.btRedeemNow).performClick()
        assertEquals("您的可用积分不足， 继续努力哦！", latestDialog()!!.findViewById<TextView>(R.id.tvMessage).text.toString())
        latestDialog()!!.dismiss()

        tapRow(goods, 0)
        waitUntil { main.screen() is WebviewFragment }
    }

    @Test
    fun theShippingAddressIsReadSavedAndShownAfter() {
        // The address is set on the store's user before the editor opens, so the editor reads it
        // from the server.
        val user = signIn("13720000004", "地址用户").apply { addrName = "王小二"; addrPhone = "13720000004"; zipcode = "100000"; addr = "北京市 北京市 朝阳区"; addrSub = "建国路 1 号" }
        val main = open<EditAddressFragment>(R.id.tvEditShippingAddress)
        waitUntil { main.text(R.id.etName) == "王小二" }
        assertEquals("建国路 1 号" to "100000", main.text(R.id.etSubAddress) to main.text(R.id.etZipCode))
        // With nothing changed, saving is off.
        assertFalse(main.view<Button>(R.id.btSave).isEnabled)
        // a new phone or zip code alone can be saved
        main.view<EditText>(R.id.etPhone).setText("13720000099")
        assertTrue(main.view<Button>(R.id.btSave).isEnabled)
        main.view<EditText>(R.id.etPhone).setText("13720000004")
        // Putting the old phone back turns saving off again, so it compares against the loaded
        // values and not against any edit.
        assertFalse(main.view<Button>(R.id.btSave).isEnabled)
        main.view<EditText>(R.id.etZipCode).setText("100001")
        assertTrue(main.view<Button>(R.id.btSave).isEnabled)
        main.view<EditText>(R.id.etZipCode).setText("100000")

        main.view<EditText>(R.id.etName).setText("王小三")
        assertTrue(main.view<Button>(R.id.btSave).isEnabled)
        main.view<EditText>(R.id.etSubAddress).setText("")
        // An empty sub-address turns saving off even though the name changed.
        assertFalse(main.view<Button>(R.id.btSave).isEnabled)
        main.view<EditText>(R.id.etSubAddress).setText("建国路 2 号")
        // The region picker: a province, then one of its cities, then one of that city's districts.
        main.tap(R.id.btAddressSearch)
        waitUntil { latestDialog()?.findViewById<NumberPicker>(R.id.npCity) != null }
        val picker = latestDialog()!!
        // Calls the picker's listener directly with the index of the named entry; the picker's own
        // value is not set here.
        fun choose(id: Int, name: String) = picker.findViewById<NumberPicker>(id).let {
            val index = it.displayedValues.indexOf(name)
            shadowOf(it).onValueChangeListener.onValueChange(it, 0, index)
        }
        // Despite their ids, the wheels npCity, npDistrict and npWard hold province, city and
        // district in that order.
        choose(R.id.npCity, "广东省")
        choose(R.id.npDistrict, "深圳市")
        choose(R.id.npWard, "南山区")
        picker.findViewById<View>(R.id.btPositive).performClick()
        // The chosen names are joined with single spaces into the address field.
        assertEquals("广东省 深圳市 南山区", main.text(R.id.etAddress))
        main.tap(R.id.btSave)
        waitUntil { main.screen() is ProfileFragment }
        assertEquals("收货地址已更新", toast())
        // Saving returns to the profile page with a toast and writes all three fields to the
        // store's user.
        assertEquals(listOf("王小三", "建国路 2 号", "广东省 深圳市 南山区"), listOf(user.addrName, user.addrSub, user.addr))

        main.tap(R.id.tvEditShippingAddress)
        waitUntil { main.screen() is EditAddressFragment && main.text(R.id.etName) == "王小三" }
        assertEquals("建国路 2 号", main.text(R.id.etSubAddress))

        // The server refuses an address without a receiver, naming the missing field.
        val form = RegisterForm().apply { mem_Hp = "13720000004"; mem_Addr = "北京市"; mem_Addrsub = "1 号" }
        // The repository is called straight with a form that has no receiver name, and the
        // server's refusal arrives as an ApiException.
        val refused = assertThrows(ApiException::class.java) { bean(AuthRepository::class.java).updateShippingAddress(form) }
        assertEquals("缺少参数 mem_Addname", refused.message)
        // After the refusal the stored name is unchanged.
        assertEquals("王小三", user.addrName)
    }

    @Test
    fun aProvinceAloneGivesItsFirstCityAndDistrict() {
        signIn("13720000015", "省份用户")
        val main = open<EditAddressFragment>(R.id.tvEditShippingAddress)
        main.tap(R.id.btAddressSearch)
        waitUntil { latestDialog()?.findViewById<NumberPicker>(R.id.npCity) != null }
        val picker = latestDialog()!!
        fun turn(wheel: NumberPicker, index: Int) {
            // Setting NumberPicker.value from code does not notify the listener, so turn sets the
            // value and then calls the listener itself.
            val old = wheel.value
            wheel.value = index
            shadowOf(wheel).onValueChangeListener.onValueChange(wheel, old, index)
        }
        val province = picker.findViewById<NumberPicker>(R.id.npCity)
        val city = picker.findViewById<NumberPicker>(R.id.npDistrict)
        val district = picker.findViewById<NumberPicker>(R.id.npWard)
        // the city and district wheels, turned for another province, go back to their first entry
        turn(province, province.displayedValues.indexOf("广东省"))
        turn(city, 1)
        turn(district, 1)
        // Changing the province after moving the other two wheels to 1 must reset both to 0.
        turn(province, province.displayedValues.indexOf("四川省"))
        assertEquals(0 to 0, city.value to district.value)
        // The district wheel now lists the districts of the new province's first city.
        assertEquals(listOf("锦江区", "青羊区", "金牛区", "武侯区", "成华区"), picker.findViewById<NumberPicker>(R.id.npWard).displayedValues.toList())
        picker.findViewById<View>(R.id.btPositive).performClick()
        assertEquals("四川省 成都市 锦江区", main.text(R.id.etAddress))
    }

    @Test
    fun orderScreensDoWhatTheirCodeDoes() {
        signIn("13720000005", "订单用户")
        val main = open<OrderFragment>(R.id.btMyOrder)
        val orders = main.view<RecyclerView>(R.id.rvOrder)
        // The order list starts empty with the empty notice shown.
        assertEquals(0, orders.adapter!!.itemCount)
        assertEquals(View.VISIBLE, main.view<View>(R.id.noneLayout).visibility)
        // btCreate fills the list with 11 rows at once, with no wait, and hides the notice.
        main.tap(R.id.btCreate)
        assertEquals(11, orders.adapter!!.itemCount)
        assertEquals(View.GONE, main.view<View>(R.id.noneLayout).visibility)

        tapRow(orders, 0)
        waitUntil { main.screen() is OrderDetailFragment }
        main.tap(R.id.btConfirm)
        // Confirming turns the button into "评价", shows the state layout and hides the logistics
        // button.
        assertEquals("评价", main.text(R.id.btConfirm))
        assertEquals(View.VISIBLE to View.GONE, main.view<View>(R.id.layoutState).visibility to main.view<View>(R.id.btViewLogistics).visibility)
    }

    @Test
    fun confirmOrderOpensTheAddressListAndItsAddButtonTheEditor() {
        signIn("13720000006", "下单用户")
        val main = openBy<ConfirmOrderFragment> { ConfirmOrderFragment.show(it) }
        main.tap(R.id.layoutAddress)
        waitUntil { main.screen() is ShippingAddressFragment }
        val addresses = main.view<RecyclerView>(R.id.rvAddress)
        // The address list shows 11 rows, and only the first carries the default label.
        assertEquals(11, addresses.adapter!!.itemCount)
        assertEquals(View.VISIBLE to View.GONE, row<View>(addresses, 0, R.id.tvDefault).visibility to row<View>(addresses, 1, R.id.tvDefault).visibility)
        main.tap(R.id.btAddNew)
        waitUntil { main.screen() is EditAddressFragment }
    }

    @Test
    fun theEventPagesFillTheirListsOnTheirButton() {
        signIn("13720000007", "活动用户")
        val main = openBy<EventFragment> { EventFragment.show(it) }
        val tabs = main.view<TabLayout>(R.id.viewTabEvent)
        assertEquals("粉丝福利" to "赚积分", tabs.getTabAt(0)!!.text to tabs.getTabAt(1)!!.text)
        val benefit = main.page<FanBenefitFragment>()
        benefit.find<Button>(R.id.btCreate).performClick()
        // Each event page's create button fills its list with 3 rows.
        assertEquals(3, benefit.list(R.id.rvEvent).adapter!!.itemCount)
        assertEquals(View.GONE, benefit.find<View>(R.id.noneLayout).visibility)

        main.selectTab(R.id.viewTabEvent, 1)
        val earn = main.page<EarnPointFragment>()
        // The earn-points page starts empty until its own button is tapped.
        assertEquals(0, earn.list(R.id.rvEvent).adapter!!.itemCount)
        earn.find<Button>(R.id.btCreate).performClick()
        assertEquals(3, earn.list(R.id.rvEvent).adapter!!.itemCount)
    }

    @Test
    fun collectionsShowWhatWasStoredElsewhere() {
        val user = signIn("13720000008", "收藏用户")
        val product = store.products.values.first()
        // The product is stored through the repository and the server, while the article and post
        // marks are written straight into the store.
        bean(ProductRepository::class.java).storeProduct(product.id)
        val article = store.articles.values.first()
        store.marks += Mark(store.next(), "article_store", user.id, article.id)
        // Only a post with status 1 is collected here.
        val post = store.posts.values.first { it.status == 1 }
        store.marks += Mark(store.next(), "post_collect", user.id, post.id)

        val main = open<CollectionFragment>(R.id.btMyCollection)
        val products = main.page<ProductCollectionFragment>().list(R.id.rvProduct)
        waitUntil { products.adapter!!.itemCount == 1 }
        assertEquals(product.name, rowText(products, 0, R.id.tvProductName))

        main.selectTab(R.id.viewTabCollection, 1)
        val articles = main.page<ArticleCollectionFragment>().list(R.id.rvArticle)
        waitUntil { articles.adapter!!.itemCount == 1 }
        // A pull reloads the first page in place of the rows shown.
        store.marks += Mark(store.next(), "article_store", user.id, store.articles.values.last().id)
        main.page<ArticleCollectionFragment>().find<SwipeRefreshLayout>(R.id.refreshLayout).pull()
        // Waiting for at least 2 and then requiring exactly 2 shows the reload replaced the old
        // row: appending the first page to it would give 1 + 2 = 3.
        waitUntil { articles.adapter!!.itemCount >= 2 }
        assertEquals(2, articles.adapter!!.itemCount)

        main.selectTab(R.id.viewTabCollection, 2)
        val notes = main.page<NotesCollectionFragment>().find<StaggeredGridView>(R.id.gvBlog)
        waitUntil { notes.adapter?.count == 1 }
        assertEquals(View.GONE, main.page<NotesCollectionFragment>().find<View>(R.id.noneLayout).visibility)

        main.selectTab(R.id.viewTabCollection, 0)
        tapRow(products, 0)
        waitUntil { main.screen() is ProductFragment }
    }

    @Test
    fun anEmptyCollectionShowsItsEmptyNotice() {
        signIn("13720000009", "空收藏用户")
        val main = open<CollectionFragment>(R.id.btMyCollection)
        val page = main.page<ProductCollectionFragment>()
        // The empty notice is shown and the list has no rows.
        waitUntil { page.find<View>(R.id.noneLayout).visibility == View.VISIBLE }
        assertEquals(0, page.list(R.id.rvProduct).adapter!!.itemCount)
    }

    @Test
    fun theIngredientDetailNamesTheTappedIngredientAndListsTheServersCategories() {
        signIn("13720000010", "成分用户")
        val ingredient = Ingredient.mocks()[1]
        val main = openBy<IngredientDetailFragment> { IngredientDetailFragment.show(it, ingredient) }
        val tabs = main.view<TabLayout>(R.id.viewTabCategory)
        // The tabs are "全部" followed by one tab per server category, so the count is the category
        // count plus 1.
        waitUntil { tabs.tabCount == store.categories.size + 1 }
        assertEquals("全部" to store.categories[0].name, tabs.getTabAt(0)!!.text to tabs.getTabAt(1)!!.text)
        // The title bar shows the name of the ingredient passed to show.
        assertEquals(ingredient.name, main.findViewById<TextView>(R.id.abTitleShort).text.toString())
    }

    @Test
    fun myCreationsListMyNotesAndMyReviewsWhichCanBeDeleted() {
        val user = signIn("13720000011", "创作用户")
        // A note by this user is put straight into the store for the notes tab to list.
        Post(store.next(), user.id, "我的笔记", "内容", created = stubserver.now()).also { store.posts[it.id] = it }
        val product = store.products.values.first()
        val review = Review(store.next(), product.id, user.id, 4f, "很好用", created = stubserver.now()).also { store.reviews[it.id] = it }

        val main = open<CreationFragment>(R.id.btMyCreation)
        val notes = main.page<MyArticleFragment>().find<StaggeredGridView>(R.id.gvCommunity)
        waitUntil { notes.adapter?.count == 1 }

        main.selectTab(R.id.viewTabCreation, 1)
        val reviews = main.page<MyCommentFragment>().list(R.id.rvComment)
        waitUntil { reviews.adapter!!.itemCount == 1 }
        // Deleting goes through the row's more button and then the dialog's delete entry.
        row<View>(reviews, 0, R.id.ivMore).performClick()
        latestDialog()!!.findViewById<View>(R.id.tvDelete).performClick()
        // Both the server's review and the list row must be gone.
        waitUntil { !store.reviews.containsKey(review.id) && reviews.adapter!!.itemCount == 0 }
    }

    @Test
    fun followersAndFollowingAreListedAndFollowedOrUnfollowedInTheirRow() {
        val me = signIn("13720000012", "关注用户")
        fun user(phone: String, nick: String) = stubserver.User(id = store.next(), phone = phone, password = "test1234", nick = nick).also { store.users[it.id] = it }
        val fan = user("13720000013", "粉丝")
        val idol = user("13720000014", "偶像")
        store.marks += Mark(store.next(), "follow", fan.id, me.id)
        store.marks += Mark(store.next(), "follow", me.id, idol.id)

        val main = open<FollowFragment>(R.id.followerLayout)
        fun list(tab: Int): RecyclerView {
            // The two list pages have the same class and are told apart by their Integer argument:
            // 0 for followers, 1 for following.
            waitUntil { main.screen()!!.childFragmentManager.fragments.any { it is FollowListFragment && it.arguments!!.get(Int::class.javaObjectType.name) == tab && it.view != null } }
            return main.screen()!!.childFragmentManager.fragments.first { it is FollowListFragment && it.arguments!!.get(Int::class.javaObjectType.name) == tab }.list(R.id.rvFollow)
        }
        val followers = list(0)
        waitUntil { followers.adapter!!.itemCount == 1 }
        // The followers count line shows "共 1 人".
        assertEquals("共 1 人", main.text(R.id.tvNumberFollowers))
        assertEquals("粉丝" to "关注", rowText(followers, 0, R.id.tvNickName) to rowText(followers, 0, R.id.btFollow))
        row<Button>(followers, 0, R.id.btFollow).performClick()
        // Following a fan back relabels the row "已关注" and adds my follow mark to the store.
        waitUntil { rowText(followers, 0, R.id.btFollow) == "已关注" }
        assertTrue(store.has("follow", me.id, fan.id))

        main.selectTab(R.id.tabFollow, 1)
        val following = list(1)
        // Following now lists 2 rows: the fan followed back and the idol.
        waitUntil { following.adapter!!.itemCount == 2 }
        assertEquals(listOf("粉丝", "偶像"), (0..1).map { rowText(following, it, R.id.tvNickName) })
        row<Button>(following, 1, R.id.btFollow).performClick()
        waitUntil { rowText(following, 1, R.id.btFollow) == "关注" }
        // Tapping a followed row unfollows and removes the mark; tapping it again restores the
        // mark.
        assertFalse(store.has("follow", me.id, idol.id))
        row<Button>(following, 1, R.id.btFollow).performClick()
        waitUntil { rowText(following, 1, R.id.btFollow) == "已关注" }
        assertTrue(store.has("follow", me.id, idol.id))

        // Back from the follow screen returns to the profile page.
        main.onBackPressed()
        waitUntil { main.screen() is ProfileFragment }
    }
}
