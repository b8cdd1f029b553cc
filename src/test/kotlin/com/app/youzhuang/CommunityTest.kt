/*
 * Exercises the community tab end to end under Robolectric. It covers the recommended and followed
 * feeds and post details with likes, follows, comments and replies. It also covers blocking,
 * reporting, writing posts with photos, topics and products, drafts and search. Posts, comments
 * and users are put straight into the stub's `store`, the screens are driven through
 * `MainActivity`, and results are read back from `store` or from the views. File-level helpers
 * stand in for the camera (a PNG in the cache plus a faked result), the device's photo store
 * (`PhotoProvider`) and the report form, so other test files in the module can use them too.
 */
package com.app.youzhuang

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.support.core.extensions.toBundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.adapters.CCommentAdapter
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.views.dialogs.ReversePostDialog
import com.app.youzhuang.views.dialogs.SavePostDialog
import com.app.youzhuang.views.fragment.community.AddTopicFragment
import com.app.youzhuang.views.fragment.community.CommunityFragment
import com.app.youzhuang.views.fragment.community.ConcernFragment
import com.app.youzhuang.views.fragment.community.CreateCommunityFragment
import com.app.youzhuang.views.fragment.community.GalleryFragment
import com.app.youzhuang.views.fragment.community.ReportCommentFragment
import com.app.youzhuang.views.fragment.community.RecommendedFragment
import com.app.youzhuang.views.fragment.community.ResultCommunityFragment
import com.app.youzhuang.views.fragment.community.SearchProductFragment
import com.app.youzhuang.views.fragment.community.SearchTopicFragment
import com.app.youzhuang.views.fragment.community.UserCommunityFragment
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.app.youzhuang.widgets.PredicateLayout
import com.etsy.android.grid.StaggeredGridView
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.Post
import java.io.File
import java.time.Duration

/** A small picture file in the app's cache, as a camera or the gallery would hold it. */
internal fun Context.photoFile(name: String) = File(cacheDir, name).apply {
    // Saves a 40×30 ARGB bitmap as PNG at full quality. A repeated name overwrites the file, and
    // `apply` returns the File.
    outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/** Answers the camera the app opened for a result: the photo is at the address the app gave, as a camera leaves it. */
internal fun Activity.takePhoto() {
    // Takes the intent the app started for a result. The app must already have opened the camera,
    // or this fails on null.
    val started = shadowOf(this).nextStartedActivityForResult
    val uri = started.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
    // The photo's bytes are registered for the app's own output URI before the result is
    // delivered, so they are there when the app reads on RESULT_OK. The result carries no data
    // intent, as with a camera writing to EXTRA_OUTPUT.
    shadowOf(contentResolver).registerInputStream(uri, photoFile("camera.png").inputStream())
    shadowOf(this).receiveResult(started.intent, Activity.RESULT_OK, null)
}

/** On the community tab's report screen: picks [reason] in the reasons dialog, is asked for a photo, adds one from the camera and submits. */
internal fun MainActivity.fileReport(reason: String) {
    // The report screen lives in the community tab's nav host, found by its fragment id. Its view
    // exists only once navigation has run, hence the wait.
    val nav = supportFragmentManager.findFragmentById(R.id.hostCommunityFragment)!!.childFragmentManager
    waitUntil { (nav.primaryNavigationFragment as? ReportCommentFragment)?.view != null }
    val screen = nav.primaryNavigationFragment!!.requireView()
    screen.findViewById<View>(R.id.tvReason).performClick()
    // The reasons list is laid out by hand so its rows exist. Exactly one row must show `reason`,
    // or `single` fails.
    val reasons = latestDialog()!!.findViewById<RecyclerView>(R.id.rvReason).apply { measure(0, 0); layout(0, 0, 480, 2000) }
    (0 until reasons.childCount).map { reasons.getChildAt(it) }.single { it.findViewById<TextView>(R.id.tvCategory).text == reason }.performClick()
    // The first submit, with no picture, must be refused with the picture toast. Only then is a
    // photo added and the form sent again.
    screen.findViewById<View>(R.id.btSubmit).performClick()
    waitUntil { ShadowToast.getTextOfLatestToast() == "Please select a picture" }
    screen.findViewById<View>(R.id.btAddPicture).performClick()
    latestDialog()!!.findViewById<View>(R.id.tvTakePhoto).performClick()
    takePhoto()
    // One image in the form's list means the camera photo has been taken in.
    waitUntil { screen.findViewById<RecyclerView>(R.id.rvImage).adapter!!.itemCount == 1 }
    screen.findViewById<View>(R.id.btSubmit).performClick()
}

/** The device's photo store as the gallery screen reads it: the files in [paths], in one album. */
class PhotoProvider : ContentProvider() {
    /**
     * Every query, whatever its projection, selection or order, answers with one row per path:
     * bucket "1", the path as `_data`, one album name and a taken time of 0.
     */
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        MatrixCursor(arrayOf("bucket_id", "_data", "bucket_display_name", "datetaken")).apply { paths.forEach { addRow(arrayOf("1", it, "相机", 0L)) } }
    /**
     * Writes are not supported: insert gives null, and delete and update report 0 rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /**
         * Read on every query, so it must be set before the gallery screen asks for photos.
         */
        var paths = listOf<String>()
    }
}

/**
 * Tests share `store`. Ids come from `store.next()`, posts added here stay unless removed, and
 * where other tests may add posts, counts are compared with what `store` holds rather than with
 * fixed numbers.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityTest {
    @Before
    fun setUp() {
        TestServer.point()
    }

    /**
     * A post by `userId` whose content is "正文" plus the title, created now and stored under its
     * new id. The Post is returned for the test's own checks.
     */
    private fun post(userId: Int, title: String) = Post(store.next(), userId, title, "正文$title", created = stubserver.now())
        .also { store.posts[it.id] = it }

    /** The main screen on the community tab, the recommended page showing. */
    private fun openCommunity(): MainActivity {
        // Tab 2 is the community tab. After the screen shows, 200 ms of main-looper time lets the
        // pager move, which the community screen posts 100 ms after it is made, take place.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.viewBottomMenu.getTabAt(2)!!.select()
        waitUntil { main.screen() is CommunityFragment }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return main
    }

    /**
     * `single` fails if the current screen has no child fragment of type T or more than one.
     */
    private inline fun <reified T : Fragment> MainActivity.page(): T =
        screen()!!.childFragmentManager.fragments.filterIsInstance<T>().single()

    private fun MainActivity.showFollowed() {
        // Tab 0 of the community tabs is the followed feed. Its fragment has to exist with a view
        // before the test reads it.
        view<TabLayout>(R.id.viewTabCommnunity).getTabAt(0)!!.select()
        waitUntil { screen()!!.childFragmentManager.fragments.any { it is ConcernFragment && it.view != null } }
    }

    private fun MainActivity.open(destination: Int, args: android.os.Bundle? = null) {
        // Navigates with the current screen's nav controller, then waits until the new destination
        // is resumed and has a view.
        NavHostFragment.findNavController(screen()!!).navigate(destination, args)
        waitUntil { screen()?.isResumed == true && screen()?.view != null }
    }

    /**
     * Item titles in adapter order; every item is cast to Community.
     */
    private fun StaggeredGridView.titles() = (0 until adapter.count).map { (adapter.getItem(it) as com.app.youzhuang.models.Community).title }
    /** Reports the last rows on screen, as the grid does when a finger scrolls to its end. */
    private fun StaggeredGridView.scrollToEnd() = (com.etsy.android.grid.ExtendableListView::class.java.getDeclaredField("mOnScrollListener")
        .apply { isAccessible = true }.get(this) as android.widget.AbsListView.OnScrollListener).onScroll(this, adapter.count - 2, 2, adapter.count)

    /**
     * Measures and lays out the list in a 480×3000 box so its rows exist as children. Returns the
     * same list for chaining.
     */
    private fun RecyclerView.rows() = also { it.measure(0, 0); it.layout(0, 0, 480, 3000) }
    private fun RecyclerView.count() = adapter!!.itemCount
    /**
     * Fails if the save action has no click listener.
     */
    private fun MainActivity.tapSave() = assertTrue(findViewById<View>(R.id.abSave).performClick())

    private fun MainActivity.startPost(title: String) {
        // Opens the new-post form and fills title and content, the content again being "正文" plus
        // the title. Photos, topics or products are added by the test afterwards.
        tap(R.id.btCreate)
        waitUntil { screen() is CreateCommunityFragment }
        view<EditText>(R.id.etTitle).setText(title)
        view<EditText>(R.id.etContent).setText("正文$title")
    }

    private fun MainActivity.openDetail(id: Int): CommunityDetailFragment {
        // The post id goes in as the navigation bundle, and a non-empty title marks that the post
        // has loaded.
        open(R.id.communityDetailFragment, id.toBundle())
        waitUntil { text(R.id.tvTitle).isNotEmpty() }
        return screen() as CommunityDetailFragment
    }

    @Test
    fun theRecommendedFeedLoadsMoreOnScrollAndRefreshesOnPull() {
        // Twelve posts by a fresh writer, newest last, so the first page of ten starts with
        // "翻页笔记11".
        val writer = stubserver.User(id = store.next(), phone = "13720000001", nick = "多产作者").also { store.users[it.id] = it }
        repeat(12) { post(writer.id, "翻页笔记$it") }
        val main = openCommunity()
        val grid = main.page<RecommendedFragment>().requireView().findViewById<StaggeredGridView>(R.id.gvBlog)
        val refresh = main.page<RecommendedFragment>().requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        // the keyword tabs, once they arrive, select "all" and load the first page again, which
        // may still be on its way when the first answer shows
        val tabs = main.page<RecommendedFragment>().requireView().findViewById<TabLayout>(R.id.viewTabCommnunity)
        waitUntil { tabs.tabCount > 0 && grid.adapter.count == 10 && !refresh.isRefreshing }
        // Half a second of real time for that second request to come back, then the same
        // settled-at-ten condition again.
        Thread.sleep(500)
        waitUntil { grid.adapter.count == 10 && !refresh.isRefreshing }
        assertEquals("翻页笔记11", grid.titles().first())
        // A scroll report ending on the last row asks for the next page. With 10 items it reports
        // first row 8, 2 visible, 10 in all.
        grid.scrollToEnd()
        waitUntil { grid.adapter.count > 10 }
        // Every post visible to a signed-out viewer, by `store.visible(it, null)`, is now shown
        // across the two pages.
        assertEquals(store.posts.values.count { store.visible(it, null) }, grid.adapter.count)

        post(writer.id, "新发的笔记")
        // A pull replaces the list with a fresh first page of ten, headed by the newest post.
        refresh.pull()
        waitUntil { grid.adapter.count == 10 && grid.titles().first() == "新发的笔记" }

        // a keyword tab and "all" again, both tapped before either first page answers: the list
        // shows one first page, not the two one after the other
        tabs.getTabAt(1)!!.select()
        tabs.getTabAt(0)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(500)
        waitUntil { grid.adapter.count > 0 && !refresh.isRefreshing }
        // At most one page, and no title appears twice.
        assertTrue(grid.adapter.count <= 10)
        assertEquals(grid.titles().distinct(), grid.titles())
    }

    @Test
    fun theFollowedFeedShowsFollowedPostsOrSuggestsPeopleToFollow() {
        // `me` is signed in and follows no one yet.
        val me = signIn("13720000002", "关注者")
        val main = openCommunity().apply { showFollowed() }
        val concern = main.page<ConcernFragment>().requireView()
        // follows no one yet: suggested users, and following one from there
        waitUntil { concern.findViewById<View>(R.id.layoutSuggestion).visibility == View.VISIBLE &&
            concern.findViewById<RecyclerView>(R.id.rvSuggestion).adapter!!.itemCount > 0 }
        // The suggestion list is laid out by hand so its first row exists; that row's follow
        // button follows its user.
        val first = concern.findViewById<RecyclerView>(R.id.rvSuggestion).also { it.measure(0, 0); it.layout(0, 0, 480, 2000) }.getChildAt(0)
        first.findViewById<Button>(R.id.btFollow).performClick()
        // Exactly one follow mark by `me` in the stub.
        waitUntil { store.marksOf("follow", me.id).size == 1 }
        // a pull shows the followed user's posts in place of the suggestions, and so does the next visit
        val followed = store.marksOf("follow", me.id).single().target
        post(followed, "关注的人的新笔记")
        concern.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).pull()
        waitUntil { concern.findViewById<View>(R.id.rvConcern).visibility == View.VISIBLE &&
            concern.findViewById<RecyclerView>(R.id.rvConcern).adapter!!.itemCount == store.posts.values.count { it.userId == followed } }
        assertEquals(View.GONE, concern.findViewById<View>(R.id.layoutSuggestion).visibility)
        // A fresh main activity on the followed tab shows the same posts without any pull.
        val again = openCommunity().apply { showFollowed() }.page<ConcernFragment>().requireView()
        waitUntil { again.findViewById<RecyclerView>(R.id.rvConcern).adapter!!.itemCount > 0 }
        assertEquals(store.posts.values.count { it.userId == followed }, again.findViewById<RecyclerView>(R.id.rvConcern).adapter!!.itemCount)
    }

    @Test
    fun aPostIsLikedCollectedFollowedAndCommentedOn() {
        val me = signIn("13720000003", "评论者")
        // The post is written by user 3, so `me` can follow its writer.
        val p = post(3, "求推荐面霜")
        val main = openCommunity()
        val detail = main.openDetail(p.id)
        assertEquals("求推荐面霜", main.text(R.id.tvTitle))
        // Not followed yet: the button shows the follow text once the detail has loaded.
        waitUntil { main.text(R.id.btFollow) == "关注" }

        main.tap(R.id.btLike)
        waitUntil { main.text(R.id.tvLikeNumber) == "1" }
        main.tap(R.id.btAdd)
        waitUntil { main.text(R.id.tvAddNumber) == "1" }
        main.tap(R.id.btFollow)
        waitUntil { main.text(R.id.btFollow) == "已关注" }
        // Like, collect and follow are each stored as a mark by `me`, on the post or on the
        // writer.
        assertEquals(listOf(true, true, true), listOf(store.has("post_heart", me.id, p.id), store.has("post_collect", me.id, p.id), store.has("follow", me.id, 3)))
        // a post with no photo shares its text
        main.tap(R.id.btShare)
        // The share starts a chooser whose wrapped intent carries the post's text.
        assertTrue(shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains(p.content))

        main.tap(R.id.tvComment)
        main.sendComment("很有用，谢谢")
        waitUntil { store.comments.values.any { it.userId == me.id && it.postId == p.id } }
        val rv = main.view<RecyclerView>(R.id.rvComment)
        waitUntil { rv.adapter!!.itemCount > 0 }
        // `single` also checks that `me` has left exactly one comment so far.
        val mine = store.comments.values.single { it.userId == me.id }

        // reply to it, like it, then delete it
        rv.measure(0, 0); rv.layout(0, 0, 480, 2000)
        // Tapping the row makes the next comment a reply to it, stored with `parentId` set to that
        // comment.
        rv.getChildAt(0).performClick()
        main.sendComment("补充一句")
        waitUntil { store.comments.values.any { it.parentId == mine.id } }
        rv.getChildAt(0).findViewById<View>(R.id.btLike).performClick()
        waitUntil { store.has("comment_heart", me.id, mine.id) }
        rv.getChildAt(0).findViewById<View>(R.id.btMore).performClick()
        // On one's own comment the more menu is a DeleteDialog whose delete removes the comment.
        // The detail stays open with no comments left.
        val dialog = latestDialog() as DeleteDialog
        dialog.findViewById<TextView>(R.id.tvDelete).performClick()
        waitUntil { !store.comments.containsKey(mine.id) }
        waitUntil { detail.view != null && rv.adapter!!.itemCount == 0 }
    }

    @Test
    fun aReplyReloadsTheRepliesOfItsOwnComment() {
        val me = signIn("13720000021", "回复者")
        val p = post(2, "两条评论的笔记")
        // Comments made straight in the stub by user 3 on post `p`. A `parent` of 0 makes a
        // top-level comment; otherwise it is the id the comment answers.
        fun comment(parent: Int, text: String) = stubserver.Comment(store.next(), p.id, 0, parent, 3, 0, text, stubserver.now()).also { store.comments[it.id] = it }
        val a = comment(0, "第一条评论")
        val b = comment(0, "第二条评论")
        comment(b.id, "第二条的回复")
        val main = openCommunity()
        main.openDetail(p.id)
        val rv = main.view<RecyclerView>(R.id.rvComment)
        // Only the two top-level comments are rows; the reply is nested under b.
        waitUntil { rv.count() == 2 }
        val items = (rv.adapter as CCommentAdapter).items()
        // Finds a comment's adapter position by its `comment_idx`.
        fun row(c: stubserver.Comment) = (0 until items.size).first { items[it].comment_idx == c.id }
        // The nested reply texts of a row, empty when it has none.
        fun replies(c: stubserver.Comment) = items[row(c)].comments.orEmpty().map { it.content }

        // a like on the first comment, then a reply to the second: the second's replies reload
        rv.rows().getChildAt(row(a)).findViewById<View>(R.id.btLike).performClick()
        waitUntil { store.has("comment_heart", me.id, a.id) }
        rv.rows().getChildAt(row(b)).performClick()
        main.sendComment("我也来回复")
        // Only b's replies change, to its old reply followed by the new one. a, liked just before,
        // still has none.
        waitUntil { replies(b).size == 2 }
        assertEquals(listOf("第二条的回复", "我也来回复"), replies(b))
        assertEquals(emptyList<String>(), replies(a))
    }

    @Test
    fun leavingRightAfterTheMainScreenOpensIsSafe() {
        // the community screen, made with the main screen, moves its pager 100 ms later
        Robolectric.buildActivity(MainActivity::class.java).create().start().resume().pause().stop().destroy()
        // The 200 ms idle runs the delayed pager move after the activity is destroyed; the test
        // passes if nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    @Test
    fun anotherUsersPostIsReportedBlockedOrItsAuthorBlocked() {
        val me = signIn("13720000004", "屏蔽者")
        // a, by user 2, is blocked as a post; b, by user 3, is blocked through its author.
        val a = post(2, "要屏蔽的笔记")
        val b = post(3, "作者被屏蔽的笔记")
        val main = openCommunity()
        main.openDetail(a.id)
        main.tap(R.id.btReviewMore)
        (latestDialog() as DeleteDialog).findViewById<TextView>(R.id.tvBlockActivity).performClick()
        // the detail closes once the server has answered
        waitUntil { store.has("block_post", me.id, a.id) && main.screen() is CommunityFragment }
        main.openDetail(b.id)
        main.tap(R.id.btReviewMore)
        (latestDialog() as DeleteDialog).findViewById<TextView>(R.id.tvBlockUser).performClick()
        waitUntil { store.has("block_user", me.id, 3) && main.screen() is CommunityFragment }

        // the report screen asks for a reason before sending
        main.openDetail(1)
        main.tap(R.id.btReviewMore)
        (latestDialog() as DeleteDialog).findViewById<TextView>(R.id.tvDelete).performClick()
        waitUntil { main.screen()?.view?.findViewById<View>(R.id.btSubmit) != null }
        main.tap(R.id.btSubmit)
        // Submitting with no reason chosen is refused with a toast.
        waitUntil { toast() == "Please select reason" }

        // blocked content is left out of the feed
        val grid = openCommunity().page<RecommendedFragment>().requireView().findViewById<StaggeredGridView>(R.id.gvBlog)
        waitUntil { grid.adapter.count > 0 }
        val titles = grid.titles()
        // Neither blocked post nor the seeded title shows in a fresh feed.
        assertFalse(titles.contains(a.title) || titles.contains(b.title) || titles.contains("敏感肌换季自救指南"))
    }

    @Test
    fun theWriterDeletesTheirOwnPost() {
        val me = signIn("13720000005", "删帖者")
        // On one's own post the more menu's delete removes it from the stub, and the detail closes
        // back to the community screen.
        val mine = post(me.id, "马上删除")
        val main = openCommunity()
        main.openDetail(mine.id)
        main.tap(R.id.btReviewMore)
        (latestDialog() as DeleteDialog).findViewById<TextView>(R.id.tvDelete).performClick()
        waitUntil { !store.posts.containsKey(mine.id) }
        waitUntil { main.screen() is CommunityFragment }
    }

    @Test
    fun aSignedOutUserIsSentToSignInBeforeActing() {
        appCache.logout()
        val main = openCommunity()
        // Signed out, tapping like on post 1 starts sign-in.
        main.openDetail(1)
        main.tap(R.id.btLike)
        assertEquals("com.app.youzhuang.views.activity.LoginPhoneActivity", shadowOf(main).nextStartedActivity.component!!.className)
        // No like mark on post 1 is stored for a user the stub does not know.
        assertTrue(store.marks.none { it.kind == "post_heart" && it.target == 1 && store.users[it.userId] == null })
    }

    @Test
    fun aNewPostShowsInTheFeedAndOnTheWritersPage() {
        val me = signIn("13720000006", "发帖者")
        val main = openCommunity()
        main.tap(R.id.btCreate)
        waitUntil { main.screen() is CreateCommunityFragment }
        // the form checks come first
        main.tap(R.id.btRelease)
        waitUntil { toast() == "Please enter title" }
        main.view<EditText>(R.id.etTitle).setText("我的第一篇笔记")
        main.tap(R.id.btRelease)
        waitUntil { toast() == "Please enter content" }
        assertTrue(store.posts.values.none { it.userId == me.id })

        main.view<EditText>(R.id.etContent).setText("分享我的护肤心得")
        main.tap(R.id.btRelease)
        // A complete form is sent and the screen returns to the community tab.
        waitUntil { main.screen() is CommunityFragment }
        val created = store.posts.values.single { it.userId == me.id }
        assertEquals("分享我的护肤心得", created.content)

        val grid = openCommunity().page<RecommendedFragment>().requireView().findViewById<StaggeredGridView>(R.id.gvBlog)
        waitUntil { grid.adapter.count > 0 }
        // The new post heads a fresh feed.
        assertEquals("我的第一篇笔记", grid.titles().first())

        val page = openCommunity()
        // The writer's page takes the id and nickname in its bundle and lists just this one post.
        page.open(R.id.userCommunityFragment, (me.id to me.nick).toBundle())
        val mine = page.view<StaggeredGridView>(R.id.gvBlog)
        waitUntil { mine.adapter.count == 1 }
        assertEquals(listOf("我的第一篇笔记"), mine.titles())
        assertTrue(page.screen() is UserCommunityFragment)
    }

    @Test
    fun aDraftIsKeptAndRestoredOnce() {
        signIn("13720000007", "草稿作者")
        val main = openCommunity()
        main.tap(R.id.btCreate)
        waitUntil { main.screen() is CreateCommunityFragment }
        main.view<EditText>(R.id.etTitle).setText("没写完的笔记")
        main.view<EditText>(R.id.etContent).setText("先存一下")
        // Saving with confirm keeps title and content in `appCache.communityForm` and leaves the
        // form.
        main.tap(R.id.btSave)
        (latestDialog() as SavePostDialog).findViewById<Button>(R.id.btConfirm).performClick()
        waitUntil { main.screen() is CommunityFragment }
        assertEquals("没写完的笔记", appCache.communityForm!!.title)

        main.tap(R.id.btCreate)
        // The next new post offers the draft. Confirming fills the fields and clears the saved
        // draft, so it is offered only once.
        waitUntil { main.screen() is CreateCommunityFragment && latestDialog() is ReversePostDialog }
        (latestDialog() as ReversePostDialog).findViewById<Button>(R.id.btConfirm).performClick()
        assertEquals("没写完的笔记" to "先存一下", main.view<EditText>(R.id.etTitle).text.toString() to main.view<EditText>(R.id.etContent).text.toString())
        assertNull(appCache.communityForm)
    }

    @Test
    fun searchingPostsShowsMatchesAndKeepsTheHistory() {
        val main = openCommunity()
        // Tapping the feed's search field opens the search screen; its hot-search list marks the
        // screen as ready.
        main.page<RecommendedFragment>().requireView().findViewById<View>(R.id.etSearch).performClick()
        waitUntil { main.screen()?.view?.findViewById<View>(R.id.rvHotSearch) != null }
        main.view<EditText>(R.id.etSearch).setText("防晒")
        // The search key action opens the results screen.
        main.view<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { main.screen() is ResultCommunityFragment }
        val grid = main.view<StaggeredGridView>(R.id.gvBlog)
        waitUntil { grid.adapter.count > 0 }
        // Each result's post holds the keyword in its title, content or topics, joined as text.
        // The keyword alone is kept as history.
        assertTrue(grid.titles().all { t -> store.posts.values.single { it.title == t }.let { "防晒" in it.title + it.content + it.topics } })
        assertEquals(listOf("防晒"), appCache.searchHistoryList)
    }

    @Test
    fun aNewPostCarriesPhotosFromTheCameraAndTheGallery() {
        val me = signIn("13720000008", "晒图者")
        val main = openCommunity().apply { startPost("带图的笔记") }
        val images = main.view<RecyclerView>(R.id.rvImage)
        main.tap(R.id.btAddPicture)
        latestDialog()!!.findViewById<View>(R.id.tvTakePhoto).performClick()
        main.takePhoto()
        // One image, from the camera.
        waitUntil { images.count() == 1 }

        // the gallery shows the device's photos; the one taken stays chosen
        PhotoProvider.paths = listOf(main.photoFile("gallery.png").path)
        // The provider is registered under the media authority so the gallery's query reaches it,
        // with one photo path set just before.
        Robolectric.setupContentProvider(PhotoProvider::class.java, MediaStore.AUTHORITY)
        main.tap(R.id.btAddPicture)
        latestDialog()!!.findViewById<View>(R.id.tvChoosePhoto).performClick()
        // The gallery lists that one photo. Picking it and saving returns to the form holding both
        // images.
        waitUntil { main.screen() is GalleryFragment && main.view<RecyclerView>(R.id.rvImage).count() == 1 }
        main.view<RecyclerView>(R.id.rvImage).rows().getChildAt(0).performClick()
        main.tapSave()
        waitUntil { main.screen() is CreateCommunityFragment && main.view<RecyclerView>(R.id.rvImage).count() == 2 }

        main.tap(R.id.btRelease)
        waitUntil { store.posts.values.any { it.userId == me.id } }
        val files = store.posts.values.single { it.userId == me.id }.files
        assertEquals(2, files.size)
        // Both images were uploaded: each file name is a non-empty stored file under the community
        // upload path.
        assertTrue(files.all { store.files["/storage/upload/community/$it"]!!.isNotEmpty() })
    }

    @Test
    fun aNewPostCarriesTheChosenTopicAndProductAndItsDetailOpensTheProduct() {
        val me = signIn("13720000009", "选品者")
        val main = openCommunity().apply { startPost("新品试用") }
        // topics: all are listed and the first looked up; saving with none chosen is refused; a search offers a new one
        main.tap(R.id.tvAddTopic)
        // All of `store.topics` are listed.
        waitUntil { main.screen() is AddTopicFragment && main.view<RecyclerView>(R.id.rvTopic).count() == store.topics.size }
        val found = main.view<RecyclerView>(R.id.rvSearchTopic)
        fun shown() = (0 until found.rows().childCount).map { found.getChildAt(it).findViewById<TextView>(R.id.tvTopic).text.toString() }
        // Before any search, the found list shows only the first topic, prefixed with "#".
        waitUntil { shown() == listOf("#" + store.topics.first()) }
        main.tapSave()
        waitUntil { toast() == main.getString(R.string.message_select_topic) }
        main.search("早C晚A")
        waitUntil { shown() == listOf("#早C晚A") }
        found.rows().getChildAt(0).performClick()
        main.tapSave()
        waitUntil { main.screen() is CreateCommunityFragment && main.view<PredicateLayout>(R.id.layoutTag).childCount == 1 }

        // products: the catalogue pages on scroll, a search narrows it, a tap picks one
        main.tap(R.id.tvAddProduct)
        // The first catalogue page holds ten products. A large scroll loads the rest, up to the
        // full product count.
        waitUntil { main.screen() is SearchProductFragment && main.view<RecyclerView>(R.id.rvProduct).count() == 10 }
        main.view<RecyclerView>(R.id.rvProduct).scrollBy(0, 100_000)
        waitUntil { main.view<RecyclerView>(R.id.rvProduct).count() == store.products.size }
        main.search("防晒乳")
        waitUntil { main.view<RecyclerView>(R.id.rvProduct).count() == 1 }
        main.view<RecyclerView>(R.id.rvProduct).rows().getChildAt(0).performClick()
        waitUntil { main.screen() is CreateCommunityFragment && main.view<RecyclerView>(R.id.rvProduct).count() == 1 }
        // a quick second tap on its clear button while the row goes finds no row, then it is picked again
        main.view<RecyclerView>(R.id.rvProduct).rows().getChildAt(0).findViewById<View>(R.id.btClear).apply { performClick(); performClick() }
        assertEquals(0, main.view<RecyclerView>(R.id.rvProduct).count())
        main.tap(R.id.tvAddProduct)
        waitUntil { main.screen() is SearchProductFragment && main.view<RecyclerView>(R.id.rvProduct).count() > 0 }
        main.search("防晒乳")
        waitUntil { main.view<RecyclerView>(R.id.rvProduct).count() == 1 }
        main.view<RecyclerView>(R.id.rvProduct).rows().getChildAt(0).performClick()
        waitUntil { main.screen() is CreateCommunityFragment && main.view<RecyclerView>(R.id.rvProduct).count() == 1 }

        main.tap(R.id.btRelease)
        waitUntil { store.posts.values.any { it.userId == me.id } }
        val post = store.posts.values.single { it.userId == me.id }
        val product = store.products.values.single { "防晒乳" in it.name }
        // The new post stores the typed topic, and the picked product's id as text.
        assertEquals(listOf("早C晚A") to listOf(product.id.toString()), post.topics to post.productIds)

        waitUntil { main.screen() is CommunityFragment }
        main.openDetail(post.id)
        val links = main.view<RecyclerView>(R.id.rvProduct)
        waitUntil { links.count() == 1 }
        links.rows().getChildAt(0).performClick()
        waitUntil { main.screen() is ProductFragment }
        // The product screen gets the product id as an argument keyed by the Integer class name.
        assertEquals(product.id, main.screen()!!.requireArguments().get(Int::class.javaObjectType.name))
    }

    @Test
    fun theFormKeepsItsPhotosProductsAndTopicsThroughTheScreensItOpens() {
        val me = signIn("13720000010", "留存者")
        val main = openCommunity().apply { startPost("三样都有") }
        // Two camera photos, then two products picked one by one through search, then the first
        // listed topic.
        repeat(2) {
            main.tap(R.id.btAddPicture)
            latestDialog()!!.findViewById<View>(R.id.tvTakePhoto).performClick()
            main.takePhoto()
        }
        val picked = store.products.values.take(2)
        picked.forEach { product ->
            main.tap(R.id.tvAddProduct)
            waitUntil { main.screen() is SearchProductFragment && main.view<RecyclerView>(R.id.rvProduct).count() > 0 }
            main.search(product.name)
            waitUntil { main.view<RecyclerView>(R.id.rvProduct).count() == 1 }
            main.view<RecyclerView>(R.id.rvProduct).rows().getChildAt(0).performClick()
            waitUntil { main.screen() is CreateCommunityFragment }
        }
        main.tap(R.id.tvAddTopic)
        waitUntil { main.screen() is AddTopicFragment && main.view<RecyclerView>(R.id.rvSearchTopic).count() > 0 }
        main.view<RecyclerView>(R.id.rvSearchTopic).rows().getChildAt(0).performClick()
        main.tapSave()
        waitUntil { main.screen() is CreateCommunityFragment }
        // Back on the form after the topic screen, the topic is there beside the photos and
        // products gathered before it.
        assertEquals(1, main.view<PredicateLayout>(R.id.layoutTag).childCount)

        main.tap(R.id.btRelease)
        waitUntil { store.posts.values.any { it.userId == me.id } }
        val post = store.posts.values.single { it.userId == me.id }
        // The post holds all three: 2 files, both product ids in the order picked, and the first
        // topic.
        assertEquals(Triple(2, picked.map { it.id.toString() }, listOf(store.topics.first())), Triple(post.files.size, post.productIds, post.topics))
        store.posts.remove(post.id) // the feed test pages through all posts in two pages
    }

    @Test
    fun aTopicOnAPostListsItsPostsLoadsMoreAndRefreshes() {
        // Eleven posts under one topic make one first page of ten plus one more on scroll.
        val writer = stubserver.User(id = store.next(), phone = "13720000010", nick = "话题作者").also { store.users[it.id] = it }
        repeat(11) { post(writer.id, "修护笔记$it").topics = mutableListOf("夜间修护") }
        val main = openCommunity()
        // Opens the detail of the last post in `store.posts` order; its topic tag opens that
        // topic's list.
        main.openDetail(store.posts.values.last().id)
        main.view<PredicateLayout>(R.id.layoutTag).getChildAt(0).performClick()
        waitUntil { main.screen() is SearchTopicFragment && main.screen()!!.view != null }
        val grid = main.view<StaggeredGridView>(R.id.gvBlog)
        waitUntil { grid.adapter.count == 10 }
        grid.scrollToEnd()
        waitUntil { grid.adapter.count == 11 }

        post(writer.id, "新的修护笔记").topics = mutableListOf("夜间修护")
        main.view<SwipeRefreshLayout>(R.id.refreshLayout).pull()
        // A pull reloads one page of ten, headed by the newest post.
        waitUntil { grid.adapter.count == 10 && grid.titles().first() == "新的修护笔记" }
    }

    @Test
    fun aPostAndACommentAreReportedWithAReasonAndAPhoto() {
        val me = signIn("13720000011", "举报者")
        val p = post(2, "要举报的笔记")
        // A comment by user 3 on `p`, so `me` is reporting someone else's comment.
        val c = stubserver.Comment(store.next(), p.id, 0, 0, 3, 0, "不友善的评论", stubserver.now()).also { store.comments[it.id] = it }
        val main = openCommunity()
        main.openDetail(p.id)
        val rv = main.view<RecyclerView>(R.id.rvComment)
        waitUntil { rv.count() == 1 }
        // On another user's comment the more menu's delete entry opens the report form.
        rv.rows().getChildAt(0).findViewById<View>(R.id.btMore).performClick()
        (latestDialog() as DeleteDialog).findViewById<TextView>(R.id.tvDelete).performClick()
        main.fileReport("不友善内容")
        // After submitting, the detail shows again.
        waitUntil { main.screen() is CommunityDetailFragment }

        main.tap(R.id.btReviewMore)
        (latestDialog() as DeleteDialog).findViewById<TextView>(R.id.tvDelete).performClick()
        main.fileReport("广告信息")
        waitUntil { main.screen() is CommunityDetailFragment }
        // Both reports are stored for `me` in order, comment then post, each with its kind, target
        // id and reason.
        assertEquals(listOf(Triple("comment", c.id, "不友善内容"), Triple("community", p.id, "广告信息")),
            store.reports.filter { it.userId == me.id }.map { Triple(it.kind, it.target, it.reason) })
        // Each report carries exactly one file, the camera photo added in the report form.
        assertTrue(store.reports.filter { it.userId == me.id }.all { it.files == 1 })
    }
}
