/*
 * Drives the product screens of MainActivity under Robolectric and checks both what they show and
 * what the stub store holds after each tap. Each test builds a fresh MainActivity and opens a
 * product's detail, either through openProduct or from inside the rank tab. It then taps views and
 * waits until the screen and the store agree. All tests share one store, so each one either signs
 * in with its own phone number or undoes its changes in a finally block. setUp runs
 * TestServer.point before every test.
 */
package com.app.youzhuang

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.views.activity.LoginPhoneActivity
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.dialogs.GenerateDialog
import com.app.youzhuang.views.fragment.product.CommentListFragment
import com.app.youzhuang.views.fragment.product.CommentProductFragment
import com.app.youzhuang.views.fragment.product.IngredientDetailsFragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.widgets.PredicateLayout
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import stubserver.Review
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProductTest {
    @Before
    fun setUp() {
        TestServer.point()
    }

    /**
     * Reads the tvContent text of each row of the list with the given id, in row order, so review
     * lists can be compared by content and checked for repeats through toSet.
     */
    private fun MainActivity.contents(list: Int) = rows(view(list)).map { it.findViewById<TextView>(R.id.tvContent).text.toString() }

    /** The main screen with the detail of a product opened from the home tab, as its lists open it. */
    private fun openProduct(id: Int): MainActivity {
        // setup() drives the activity through create, start and resume, so its first fragment can
        // appear while the wait below runs.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { main.screen() != null }
        // Any AppFragment showing the product is enough here; the cast is needed because show
        // takes the fragment to navigate from.
        ProductFragment.show(main.screen() as AppFragment<*>, id)
        // The fragment type alone is not enough, because the name stays empty until the detail has
        // loaded; after this wait every field below can be read at once.
        waitUntil { main.screen() is ProductFragment && main.text(R.id.tvProductName).isNotEmpty() }
        return main
    }

    @Test
    fun theDetailShowsTheProductAndItsStoreAndReviewLikeTogglesReachTheServer() {
        // Signed out first, so tapping the store button has to start LoginPhoneActivity instead of
        // storing anything.
        appCache.logout()
        var main = openProduct(1001)
        assertEquals("玻尿酸保湿化妆水", main.text(R.id.tvProductName))
        assertEquals("润泉", main.text(R.id.tvBrandName))
        assertEquals("89元", main.text(R.id.tvPrice))
        // The expected count comes from the store's own reviews of product 1001, so it still
        // matches when other tests have added reviews; three reviews, for example, show as 3条.
        assertEquals("${store.productReviews(store.products.getValue(1001)).size}条", main.text(R.id.tvNumberComment))
        main.view<View>(R.id.btAdd).performClick()
        assertEquals(LoginPhoneActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        val user = signIn("13710005101", "收藏用户")
        // A fresh activity is opened after signing in, so the detail loads with the session.
        main = openProduct(1001)
        // The store count is read instead of fixed, because other users may already have stored
        // this product; each tap must move it by exactly one and add or remove the product_store
        // row.
        val stores = main.text(R.id.tvAddNumber).toInt()
        main.view<View>(R.id.btAdd).performClick()
        waitUntil { main.text(R.id.tvAddNumber) == "${stores + 1}" }
        assertTrue(store.has("product_store", user.id, 1001))
        main.view<View>(R.id.btAdd).performClick()
        waitUntil { main.text(R.id.tvAddNumber) == "$stores" }
        assertFalse(store.has("product_store", user.id, 1001))

        // The first row is expected to be the review with the highest id. Its like count is read
        // before the tap, so the check below is relative.
        val row = rows(main.view(R.id.rvCommentProduct)).first()
        val review = store.productReviews(store.products.getValue(1001)).maxByOrNull { it.id }!!
        val likes = store.count("review_heart", review.id)
        row.findViewById<View>(R.id.btComment).performClick()
        // The wait ends only when the stored heart and the refreshed row's count agree.
        waitUntil { store.has("review_heart", user.id, review.id) && rows(main.view(R.id.rvCommentProduct)).first()
            .findViewById<TextView>(R.id.tvLikeNumber).text == "${likes + 1}" }
    }

    @Test
    fun aReviewNeedsTextAndAKeywordThenIsSavedWithItsPhotoShownAndCanBeDeleted() {
        val user = signIn("13710005102", "评论用户")
        val main = openProduct(1010)
        main.view<View>(R.id.tvComment).performClick()
        // The keywords arrive after the screen opens; waiting for all eight children lets
        // getChildAt(1) below find 控油.
        waitUntil { main.screen() is CommentProductFragment && main.view<PredicateLayout>(R.id.keywordLayout).childCount == 8 }

        main.view<View>(R.id.btSubmit).performClick()
        // Empty text is refused with a toast before the keyword is checked.
        waitUntil { ShadowToast.getTextOfLatestToast() == "请输入评论内容" }
        main.view<EditText>(R.id.etComment).setText("洗得很干净，不紧绷。")
        // The counter shows how many characters are left out of 500: the 10-character text leaves
        // 490.
        assertEquals("490/500", main.text(R.id.tvNumberText))
        main.view<View>(R.id.btSubmit).performClick()
        // With text present, the next refusal is for the missing keyword.
        waitUntil { ShadowToast.getTextOfLatestToast() == "请选择关键词" }

        (main.view<PredicateLayout>(R.id.keywordLayout).getChildAt(1) as TextView).apply { assertEquals("控油", text) }.performClick()
        // A 40x30 PNG written to the cache directory is returned below as the gallery answer.
        val photo = File(main.cacheDir, "review.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        main.view<View>(R.id.ivPhoto1).performClick()
        latestDialog()!!.findViewById<View>(R.id.tvChoosePhoto).performClick()
        // The photo chooser starts an activity for a result; answering it with RESULT_OK and the
        // file's URI fills slot one, which shows that slot's clear button.
        val pick = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        assertEquals(View.VISIBLE, main.view<View>(R.id.btClear1).visibility)

        // The ids held before submitting let the one new review be found without knowing its id.
        val before = store.reviews.keys.toSet()
        main.view<View>(R.id.btSubmit).performClick()
        waitUntil { store.reviews.keys.any { it !in before } }
        val saved = store.reviews.values.single { it.id !in before }
        // No rating is touched in this test, yet the saved grade is expected to be 5.
        assertEquals(listOf(user.id, 1010, 5), listOf(saved.userId, saved.productId, saved.grade.toInt()))
        assertEquals(listOf("控油"), saved.keywords)
        assertEquals(1, saved.files.size)

        // The wait also needs the close button, so a different dialog is never tapped.
        waitUntil { latestDialog()?.isShowing == true && latestDialog()!!.findViewById<View>(R.id.btClose) != null }
        latestDialog()!!.findViewById<View>(R.id.btClose).performClick()
        // Closing returns to the product, whose review list must now start with the new text.
        waitUntil { main.screen() is ProductFragment && main.contents(R.id.rvCommentProduct).firstOrNull() == "洗得很干净，不紧绷。" }

        val mine = rows(main.view(R.id.rvCommentProduct)).first()
        // The own review shows the more button, and its photo list is visible because one file was
        // saved.
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.ivMore).visibility)
        assertEquals(View.VISIBLE, mine.findViewById<View>(R.id.rvImage).visibility)
        mine.findViewById<View>(R.id.ivMore).performClick()
        latestDialog()!!.findViewById<View>(R.id.tvDelete).performClick()
        // The wait needs both the stored review and its row to be gone.
        waitUntil { saved.id !in store.reviews && "洗得很干净，不紧绷。" !in main.contents(R.id.rvCommentProduct) }
    }

    @Test
    fun theIngredientsOpenedInTheRankTabListTheElementsAndATappedOneShowsItsDetail() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.viewBottomMenu.getTabAt(1)!!.select()
        // The rank tab has its own navigation host, so its current screen is the primary
        // navigation fragment of hostRankFragment's child manager, not main.screen().
        fun rank() = main.supportFragmentManager.findFragmentById(R.id.hostRankFragment)!!.childFragmentManager.primaryNavigationFragment
        // Looks views up inside the rank tab's current fragment rather than the whole activity.
        fun <T : View> view(id: Int): T = rank()!!.requireView().findViewById(id)
        waitUntil { rank() != null }
        ProductFragment.show(rank() as AppFragment<*>, 1002)
        waitUntil { rank() is ProductFragment && view<TextView>(R.id.tvProductName).text.isNotEmpty() }
        view<View>(R.id.tvViewIngredient).performClick()
        // Six elements are expected for product 1002; the total label and the rows below are
        // checked against the same six.
        waitUntil { rank() is IngredientDetailsFragment && view<RecyclerView>(R.id.rvElement).adapter!!.itemCount == 6 }
        assertEquals(listOf("水杨酸净痘爽肤水", "150ml/ 139元", "共 6 种成分"), listOf(R.id.tvProduct, R.id.tvPrice, R.id.tvTotal).map { view<TextView>(it).text.toString() })
        fun View.texts(vararg ids: Int) = ids.joinToString(" ") { findViewById<TextView>(it).text }
        val rows = rows(view(R.id.rvElement))
        // Each row must equal the store's element data, name, risk and use joined by spaces, in
        // the product's element order.
        assertEquals(store.products.getValue(1002).elements.map { store.elements.getValue(it).run { "$name $risk $use" } },
            rows.map { it.texts(R.id.tvName, R.id.tvSecurityRisk, R.id.tvPurpose) })

        // Taps the row with this name and waits for a showing dialog whose tvName matches, then
        // returns that dialog's decor view so the texts can be read from it.
        fun open(name: String): View {
            rows.first { it.findViewById<TextView>(R.id.tvName).text == name }.performClick()
            waitUntil { latestDialog()?.isShowing == true && latestDialog()!!.findViewById<TextView>(R.id.tvName)?.text == name }
            return latestDialog()!!.window!!.decorView
        }
        // The detail joins name, risk level, use and description with spaces.
        assertEquals("水杨酸 3 去角质、抗痘 脂溶性酸，可深入毛孔疏通角栓。", open("水杨酸").texts(R.id.tvName, R.id.tvSecurityRisk, R.id.tvUse, R.id.tvContent))
        latestDialog()!!.findViewById<View>(R.id.ibClose).performClick()
        // The close button dismisses the dialog at once, with no wait.
        assertFalse(latestDialog()!!.isShowing)
        val skills = open("烟酰胺")
        // Label colours mark an element's skills: for 烟酰胺 the whitening label is expected in
        // wildBlueYonder and the anti-UV label in gray.
        assertEquals(listOf(R.color.wildBlueYonder, R.color.gray).map { main.getColor(it) },
            listOf(R.id.tvWhitening, R.id.tvAntiUV).map { skills.findViewById<TextView>(it).currentTextColor })

        // the generate button saves a picture of the screen; its share/save dialog reports which was tapped
        shadowOf(main.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // The read permission is granted before the tap, so the capture can be written straight to
        // external storage.
        view<View>(R.id.btGenerate).performClick()
        // named by its date, with no space or colon
        assertTrue(Environment.getExternalStorageDirectory().listFiles()!!.any { it.name.matches(Regex("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.jpg")) })
        // Each show call takes a callback that receives true for share and false for save; the
        // list records the order of the taps, and the share tap must close the dialog before it is
        // shown again.
        val taps = mutableListOf<Boolean>()
        GenerateDialog(main).run {
            show { taps += it }
            findViewById<View>(R.id.btShare).performClick()
            assertFalse(isShowing)
            show { taps += it }
            findViewById<View>(R.id.btSave).performClick()
        }
        assertEquals(listOf(true, false), taps)
    }

    @Test
    fun theReviewListPagesByOffsetMostLikedOrNewestFirstWithNoRowTwice() {
        // Twelve reviews of product 1012 dated on days 1 to 12 of one month, so newest first is
        // exactly this list reversed.
        val added = (1..12).map { Review(store.next(), 1012, 2, 4f, "唇膏评论$it", mutableListOf(), mutableListOf(), "2022-01-%02d 10:00:00".format(it)) }
        added.forEach { store.reviews[it.id] = it }
        val liked = added[2]
        // A single like on the third added review must put it first under the default sort.
        store.toggle("review_heart", 3, liked.id)
        // The finally block removes the added reviews and toggles the like back, so the shared
        // store is left as it was.
        try {
            appCache.logout()
            val main = openProduct(1012)
            // the server holds its answers until the sort spinner has made its first automatic selection,
            // which must not load the first page a second time
            synchronized(store) {
                main.view<View>(R.id.tvAllComment).performClick()
                waitUntil { main.screen() is CommentListFragment && main.view<Spinner>(R.id.spSort).isLaidOut }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
            // At least ten rows mean the first page is in; the sleep gives a duplicate load time
            // to arrive before the refresh is checked as finished.
            waitUntil { main.view<RecyclerView>(R.id.rvComment).adapter!!.itemCount >= 10 }
            Thread.sleep(300)
            waitUntil { !main.view<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing }
            // Ten rows with ten distinct texts means one full first page with no row added twice.
            assertEquals(listOf(10, 10), main.contents(R.id.rvComment).let { listOf(it.size, it.toSet().size) })
            assertEquals(liked.content, main.contents(R.id.rvComment).first())
            // Scrolling far past the end asks for the next page, which brings the list to all 12
            // with none repeated.
            main.view<RecyclerView>(R.id.rvComment).scrollBy(0, 100_000)
            waitUntil { main.view<RecyclerView>(R.id.rvComment).adapter!!.itemCount == 12 }
            assertEquals(12, main.contents(R.id.rvComment).toSet().size)

            // "newest" reloads from the first page, newest first (Robolectric's setSelection(int) calls the
            // listener itself on top of the spinner's own notice, so the two-argument form selects once)
            main.view<Spinner>(R.id.spSort).setSelection(1, false)
            // Newest first, the list is the added reviews in reverse, cut to a first page of ten.
            waitUntil { main.contents(R.id.rvComment) == added.reversed().take(10).map { it.content } }

        } finally {
            added.forEach { store.reviews.remove(it.id) }
            store.toggle("review_heart", 3, liked.id)
        }
    }
}
