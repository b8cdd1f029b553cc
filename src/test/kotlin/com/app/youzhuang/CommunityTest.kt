package com.app.youzhuang

import android.os.Looper
import android.support.core.di.DependenceContext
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
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.views.dialogs.ReversePostDialog
import com.app.youzhuang.views.dialogs.SavePostDialog
import com.app.youzhuang.views.fragment.community.CommunityFragment
import com.app.youzhuang.views.fragment.community.ConcernFragment
import com.app.youzhuang.views.fragment.community.CreateCommunityFragment
import com.app.youzhuang.views.fragment.community.RecommendedFragment
import com.app.youzhuang.views.fragment.community.ResultCommunityFragment
import com.app.youzhuang.views.fragment.community.UserCommunityFragment
import com.app.youzhuang.views.fragment.community.community_detail.CommunityDetailFragment
import com.etsy.android.grid.StaggeredGridView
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CommunityTest {
    private val server get() = TestServer.server
    private val store get() = server.store

    @Before
    fun setUp() {
        TestServer.point()
    }

    private val appCache get() = bean(AppCache::class.java)

    private fun post(userId: Int, title: String) = Post(store.next(), userId, title, "正文$title", created = stubserver.now())
        .also { store.posts[it.id] = it }

    /** The main screen on the community tab, the recommended page showing. */
    private fun openCommunity(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.viewBottomMenu.getTabAt(2)!!.select()
        waitUntil { main.screen() is CommunityFragment }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return main
    }

    private fun MainActivity.screen(): Fragment? =
        supportFragmentManager.findFragmentById(R.id.hostCommunityFragment)!!.childFragmentManager.primaryNavigationFragment

    private inline fun <reified T : Fragment> MainActivity.page(): T =
        screen()!!.childFragmentManager.fragments.filterIsInstance<T>().single()

    private fun MainActivity.showFollowed() {
        view<com.google.android.material.tabs.TabLayout>(R.id.viewTabCommnunity).getTabAt(0)!!.select()
        waitUntil { screen()!!.childFragmentManager.fragments.any { it is ConcernFragment && it.view != null } }
    }

    private fun MainActivity.open(destination: Int, args: android.os.Bundle? = null) {
        NavHostFragment.findNavController(screen()!!).navigate(destination, args)
        waitUntil { screen()?.isResumed == true && screen()?.view != null }
    }

    private fun <T : View> MainActivity.view(id: Int): T = screen()!!.requireView().findViewById(id)
    private fun MainActivity.tap(id: Int) = assertTrue(view<View>(id).performClick())
    private fun MainActivity.text(id: Int) = view<TextView>(id).text.toString()
    private fun StaggeredGridView.titles() = (0 until adapter.count).map { (adapter.getItem(it) as com.app.youzhuang.models.Community).title }
    /** Reports the last rows on screen, as the grid does when a finger scrolls to its end. */
    private fun StaggeredGridView.scrollToEnd() = (com.etsy.android.grid.ExtendableListView::class.java.getDeclaredField("mOnScrollListener")
        .apply { isAccessible = true }.get(this) as android.widget.AbsListView.OnScrollListener).onScroll(this, adapter.count - 2, 2, adapter.count)

    /** Pulls to refresh, as a finger would. */
    private fun SwipeRefreshLayout.pull() = (SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        .apply { isAccessible = true }.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun MainActivity.openDetail(id: Int): CommunityDetailFragment {
        open(R.id.communityDetailFragment, id.toBundle())
        waitUntil { text(R.id.tvTitle).isNotEmpty() }
        return screen() as CommunityDetailFragment
    }

    private fun MainActivity.sendComment(text: String) {
        view<EditText>(R.id.etComment).setText(text)
        view<EditText>(R.id.etComment).onEditorAction(EditorInfo.IME_ACTION_SEND)
    }

    @Test
    fun theRecommendedFeedLoadsMoreOnScrollAndRefreshesOnPull() {
        val writer = stubserver.User(id = store.next(), phone = "13720000001", nick = "多产作者").also { store.users[it.id] = it }
        repeat(12) { post(writer.id, "翻页笔记$it") }
        val main = openCommunity()
        val grid = main.page<RecommendedFragment>().requireView().findViewById<StaggeredGridView>(R.id.gvBlog)
        waitUntil { grid.adapter.count == 10 }
        assertEquals("翻页笔记11", grid.titles().first())
        grid.scrollToEnd()
        waitUntil { grid.adapter.count > 10 }
        assertEquals(store.posts.values.count { store.visible(it, null) }, grid.adapter.count)

        post(writer.id, "新发的笔记")
        main.page<RecommendedFragment>().requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).pull()
        waitUntil { grid.adapter.count == 10 && grid.titles().first() == "新发的笔记" }
    }

    @Test
    fun theFollowedFeedShowsFollowedPostsOrSuggestsPeopleToFollow() {
        val me = signIn("13720000002", "关注者")
        val main = openCommunity().apply { showFollowed() }
        val concern = main.page<ConcernFragment>().requireView()
        // follows no one yet: suggested users, and following one from there
        waitUntil { concern.findViewById<View>(R.id.layoutSuggestion).visibility == View.VISIBLE &&
            concern.findViewById<RecyclerView>(R.id.rvSuggestion).adapter!!.itemCount > 0 }
        val first = concern.findViewById<RecyclerView>(R.id.rvSuggestion).also { it.measure(0, 0); it.layout(0, 0, 480, 2000) }.getChildAt(0)
        first.findViewById<Button>(R.id.btFollow).performClick()
        waitUntil { store.marksOf("follow", me.id).size == 1 }
        // the next visit shows the followed user's posts
        val followed = store.marksOf("follow", me.id).single().target
        post(followed, "关注的人的新笔记")
        val again = openCommunity().apply { showFollowed() }.page<ConcernFragment>().requireView()
        waitUntil { again.findViewById<RecyclerView>(R.id.rvConcern).adapter!!.itemCount > 0 }
        assertEquals(store.posts.values.count { it.userId == followed }, again.findViewById<RecyclerView>(R.id.rvConcern).adapter!!.itemCount)
    }

    @Test
    fun aPostIsLikedCollectedFollowedAndCommentedOn() {
        val me = signIn("13720000003", "评论者")
        val p = post(3, "求推荐面霜")
        val main = openCommunity()
        val detail = main.openDetail(p.id)
        assertEquals("求推荐面霜", main.text(R.id.tvTitle))
        waitUntil { main.text(R.id.btFollow) == "关注" }

        main.tap(R.id.btLike)
        waitUntil { main.text(R.id.tvLikeNumber) == "1" }
        main.tap(R.id.btAdd)
        waitUntil { main.text(R.id.tvAddNumber) == "1" }
        main.tap(R.id.btFollow)
        waitUntil { main.text(R.id.btFollow) == "已关注" }
        assertEquals(listOf(true, true, true), listOf(store.has("post_heart", me.id, p.id), store.has("post_collect", me.id, p.id), store.has("follow", me.id, 3)))

        main.tap(R.id.tvComment)
        main.sendComment("很有用，谢谢")
        waitUntil { store.comments.values.any { it.userId == me.id && it.postId == p.id } }
        val rv = main.view<RecyclerView>(R.id.rvComment)
        waitUntil { rv.adapter!!.itemCount > 0 }
        val mine = store.comments.values.single { it.userId == me.id }

        // reply to it, like it, then delete it
        rv.measure(0, 0); rv.layout(0, 0, 480, 2000)
        rv.getChildAt(0).performClick()
        main.sendComment("补充一句")
        waitUntil { store.comments.values.any { it.parentId == mine.id } }
        rv.getChildAt(0).findViewById<View>(R.id.btLike).performClick()
        waitUntil { store.has("comment_heart", me.id, mine.id) }
        rv.getChildAt(0).findViewById<View>(R.id.btMore).performClick()
        val dialog = latestDialog() as DeleteDialog
        dialog.findViewById<TextView>(R.id.tvDelete).performClick()
        waitUntil { !store.comments.containsKey(mine.id) }
        waitUntil { detail.view != null && rv.adapter!!.itemCount == 0 }
    }

    @Test
    fun anotherUsersPostIsReportedBlockedOrItsAuthorBlocked() {
        val me = signIn("13720000004", "屏蔽者")
        val a = post(2, "要屏蔽的笔记")
        val b = post(3, "作者被屏蔽的笔记")
        val main = openCommunity()
        main.openDetail(a.id)
        main.tap(R.id.btReviewMore)
        (latestDialog() as DeleteDialog).findViewById<TextView>(R.id.tvBlockActivity).performClick()
        waitUntil { store.has("block_post", me.id, a.id) }
        main.openDetail(b.id)
        main.tap(R.id.btReviewMore)
        (latestDialog() as DeleteDialog).findViewById<TextView>(R.id.tvBlockUser).performClick()
        waitUntil { store.has("block_user", me.id, 3) }

        // the report screen asks for a reason before sending
        main.openDetail(1)
        main.tap(R.id.btReviewMore)
        (latestDialog() as DeleteDialog).findViewById<TextView>(R.id.tvDelete).performClick()
        waitUntil { main.screen()?.view?.findViewById<View>(R.id.btSubmit) != null }
        main.tap(R.id.btSubmit)
        waitUntil { toast() == "Please select reason" }

        // blocked content is left out of the feed
        val grid = openCommunity().page<RecommendedFragment>().requireView().findViewById<StaggeredGridView>(R.id.gvBlog)
        waitUntil { grid.adapter.count > 0 }
        val titles = grid.titles()
        assertFalse(titles.contains(a.title) || titles.contains(b.title) || titles.contains("敏感肌换季自救指南"))
    }

    @Test
    fun theWriterDeletesTheirOwnPost() {
        val me = signIn("13720000005", "删帖者")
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
        main.openDetail(1)
        main.tap(R.id.btLike)
        assertEquals("com.app.youzhuang.views.activity.LoginPhoneActivity", shadowOf(main).nextStartedActivity.component!!.className)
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
        waitUntil { main.screen() is CommunityFragment }
        val created = store.posts.values.single { it.userId == me.id }
        assertEquals("分享我的护肤心得", created.content)

        val grid = openCommunity().page<RecommendedFragment>().requireView().findViewById<StaggeredGridView>(R.id.gvBlog)
        waitUntil { grid.adapter.count > 0 }
        assertEquals("我的第一篇笔记", grid.titles().first())

        val page = openCommunity()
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
        main.tap(R.id.btSave)
        (latestDialog() as SavePostDialog).findViewById<Button>(R.id.btConfirm).performClick()
        waitUntil { main.screen() is CommunityFragment }
        assertEquals("没写完的笔记", appCache.communityForm!!.title)

        main.tap(R.id.btCreate)
        waitUntil { main.screen() is CreateCommunityFragment && latestDialog() is ReversePostDialog }
        (latestDialog() as ReversePostDialog).findViewById<Button>(R.id.btConfirm).performClick()
        assertEquals("没写完的笔记" to "先存一下", main.view<EditText>(R.id.etTitle).text.toString() to main.view<EditText>(R.id.etContent).text.toString())
        assertNull(appCache.communityForm)
    }

    @Test
    fun searchingPostsShowsMatchesAndKeepsTheHistory() {
        val main = openCommunity()
        main.page<RecommendedFragment>().requireView().findViewById<View>(R.id.etSearch).performClick()
        waitUntil { main.screen()?.view?.findViewById<View>(R.id.rvHotSearch) != null }
        main.view<EditText>(R.id.etSearch).setText("防晒")
        main.view<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitUntil { main.screen() is ResultCommunityFragment }
        val grid = main.view<StaggeredGridView>(R.id.gvBlog)
        waitUntil { grid.adapter.count > 0 }
        assertTrue(grid.titles().all { t -> store.posts.values.single { it.title == t }.let { "防晒" in it.title + it.content + it.topics } })
        assertEquals(listOf("防晒"), appCache.searchHistoryList)
    }
}
