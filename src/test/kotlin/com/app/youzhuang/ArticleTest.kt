/*
 * Robolectric tests that drive MainActivity against the stub server. Each test points the app at
 * the server, opens the community articles page, acts through the views and checks both the screen
 * and the server's store. waitUntil pumps the main looper between steps because answers come back
 * on background calls. Each test that acts as a user signs in with its own phone number, so the
 * thumbs, stores and reports made in one test cannot satisfy another's checks.
 */
package com.app.youzhuang

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.adapters.ACommentAdapter
import com.app.youzhuang.views.dialogs.DeleteDialog
import com.app.youzhuang.views.fragment.community.ArticleMainFragment
import com.app.youzhuang.views.fragment.community.CommunityFragment
import com.app.youzhuang.views.fragment.community.article.ArticleDetailFragment
import com.app.youzhuang.views.fragment.community.article.ArticleFragment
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
class ArticleTest {
    @Before
    fun setUp() {
        // Runs before each test, so every activity built afterwards talks to the stub server.
        TestServer.point()
    }

    private fun signIn(phone: String) = signIn(phone, "读者$phone")

    /**
     * measure(0, 0) passes an unspecified spec; the 3000 px tall layout then creates the rows, so
     * getChildAt can find them.
     */
    private fun RecyclerView.rows() = also { it.measure(0, 0); it.layout(0, 0, 480, 3000) }

    /** The community tab on its articles page, the first category's list loaded. */
    private fun openArticles(): Pair<MainActivity, ArticleMainFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.viewBottomMenu.getTabAt(2)!!.select()
        waitUntil { main.screen() is CommunityFragment }
        // Advances the looper clock by 200 ms, so work posted with a delay while the community
        // screen opens runs before the page is changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        main.view<ViewPager2>(R.id.vpCommunity).setCurrentItem(2, false)
        lateinit var articles: ArticleMainFragment
        // The articles fragment is found by type among the community screen's children and is used
        // only once its view exists.
        waitUntil { main.screen()!!.childFragmentManager.fragments.filterIsInstance<ArticleMainFragment>().firstOrNull()?.also { articles = it }?.view != null }
        return main to articles
    }

    private fun ArticleMainFragment.list(): RecyclerView {
        lateinit var rv: RecyclerView
        // Only the resumed category page is taken, since other category pages may also hold a
        // list, and only once its list has rows.
        waitUntil { childFragmentManager.fragments.filterIsInstance<ArticleFragment>().firstOrNull { it.isResumed }?.view
            ?.findViewById<RecyclerView>(R.id.rvArticle)?.takeIf { it.adapter!!.itemCount > 0 }?.also { rv = it } != null }
        return rv
    }

    private fun MainActivity.openFirstArticle(articles: ArticleMainFragment): ArticleDetailFragment {
        articles.list().rows().getChildAt(0).performClick()
        // the like count shows once the article's own answer is in (the comments' answer may come first)
        waitUntil { (screen() as? ArticleDetailFragment)?.view != null && text(R.id.tvTotalComment).isNotEmpty() && text(R.id.tvLikeNumber).isNotEmpty() }
        return screen() as ArticleDetailFragment
    }

    @Test
    fun theArticlesPageListsArticlesByTheServersCategories() {
        val (_, articles) = openArticles()
        val tabs = articles.requireView().findViewById<TabLayout>(R.id.viewTabArticle)
        waitUntil { tabs.tabCount > 0 }
        // Tab titles must match the seeded categories in order.
        assertEquals(store.seed.articleCategories, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The first tab lists every article in the store.
        assertEquals(store.articles.size, articles.list().adapter!!.itemCount)

        tabs.getTabAt(2)!!.select()
        // The third tab filters to the articles whose category is 成分.
        waitUntil { articles.list().adapter!!.itemCount == store.articles.values.count { it.category == "成分" } }
    }

    @Test
    fun anArticleIsThumbedUpStoredAndCommentedOn() {
        val me = signIn("13730000001")
        val (main, articles) = openArticles()
        main.openFirstArticle(articles)
        // The highest id is the article that row 0 opened.
        val article = store.articles.values.maxByOrNull { it.id }!!

        main.view<View>(R.id.btLike).performClick()
        // Each tap is followed by a wait, since the count changes only when the server's answer
        // arrives.
        waitUntil { main.text(R.id.tvLikeNumber) == "1" }
        main.view<View>(R.id.btAdd).performClick()
        waitUntil { main.text(R.id.tvAddNumber) == "1" }
        // One tap each leaves both a thumb record and a store record for this user and article.
        assertTrue(store.has("article_thumb", me.id, article.id) && store.has("article_store", me.id, article.id))
        // A second tap on add undoes the store, and the count goes back to 0.
        main.view<View>(R.id.btAdd).performClick()
        waitUntil { main.text(R.id.tvAddNumber) == "0" }

        main.view<View>(R.id.tvComment).performClick()
        main.sendComment("写得很清楚")
        waitUntil { store.comments.values.any { it.articleId == article.id && it.userId == me.id } }
        // single also checks that the send made exactly one comment.
        val mine = store.comments.values.single { it.articleId == article.id && it.userId == me.id }
        val rv = main.view<RecyclerView>(R.id.rvComment)
        waitUntil { rv.adapter!!.itemCount == 1 }

        // Tapping a comment row makes the next send a reply to that comment, found below by
        // parentId.
        rv.rows().getChildAt(0).performClick()
        main.sendComment("再补充一点")
        waitUntil { store.comments.values.any { it.parentId == mine.id } }
        rv.rows().getChildAt(0).findViewById<View>(R.id.btLike).performClick()
        waitUntil { store.has("comment_heart", me.id, mine.id) }
        rv.rows().getChildAt(0).findViewById<View>(R.id.btMore).performClick()
        (latestDialog() as DeleteDialog).findViewById<TextView>(R.id.tvDelete).performClick()
        // The comment must leave both the store and the list.
        waitUntil { !store.comments.containsKey(mine.id) && rv.adapter!!.itemCount == 0 }
    }

    @Test
    fun aReplyReloadsTheRepliesOfItsOwnCommentOnce() {
        val me = signIn("13730000003")
        // Seeded with a fresh id, so that, as in the test above, it is expected at row 0.
        val article = stubserver.Article(store.next(), "两条评论的文章", "护肤", updated = stubserver.now()).also { store.articles[it.id] = it }
        fun comment(parent: Int, text: String) = stubserver.Comment(store.next(), 0, article.id, parent, 3, 0, text, stubserver.now()).also { store.comments[it.id] = it }
        // The finally block removes the seeded article, so later tests see the store without it
        // even if this one fails.
        try {
            val a = comment(0, "第一条文章评论")
            val b = comment(0, "第二条文章评论")
            comment(b.id, "第二条的回复")
            val (main, articles) = openArticles()
            main.openFirstArticle(articles)
            val rv = main.view<RecyclerView>(R.id.rvComment)
            // Only the two top-level comments are rows; the seeded reply sits inside the second
            // one.
            waitUntil { rv.adapter!!.itemCount == 2 }
            val items = (rv.adapter as ACommentAdapter).items()
            // Rows are matched by comment id, so the test does not depend on the order the adapter
            // uses.
            fun row(c: stubserver.Comment) = (0 until items.size).first { items[it].comment_idx == c.id }
            fun replies(c: stubserver.Comment) = items[row(c)].comments.orEmpty().map { it.content }

            // a like on the first comment, then a reply to the second: the second's replies reload, once each
            rv.rows().getChildAt(row(a)).findViewById<View>(R.id.btLike).performClick()
            waitUntil { store.has("comment_heart", me.id, a.id) }
            rv.rows().getChildAt(row(b)).performClick()
            main.sendComment("文章评论的回复")
            waitUntil { "文章评论的回复" in replies(b) }
            // The exact list checks that the earlier reply is kept and the new one appears only
            // once.
            assertEquals(listOf("第二条的回复", "文章评论的回复"), replies(b))
            // The liked comment's replies stay empty, so the reply did not go to the wrong
            // comment.
            assertEquals(emptyList<String>(), replies(a))
        } finally {
            store.articles.remove(article.id)
        }
    }

    @Test
    fun aSignedOutReaderIsSentToSignInBeforeActing() {
        // Signed out before the activity is built, so the screen starts as a guest's.
        appCache.logout()
        val (main, articles) = openArticles()
        main.openFirstArticle(articles)
        main.view<View>(R.id.btLike).performClick()
        // A guest's like starts the sign-in activity instead of reaching the server.
        assertEquals("com.app.youzhuang.views.activity.LoginPhoneActivity", shadowOf(main).nextStartedActivity.component!!.className)
        // The count still shows 0.
        assertEquals("0", main.text(R.id.tvLikeNumber))
    }

    @Test
    fun theArticleListRefreshesOnPull() {
        val (_, articles) = openArticles()
        val before = articles.list().adapter!!.itemCount
        // Added after the list has loaded, so only a refresh can bring it in.
        val added = stubserver.Article(store.next(), "新上架的文章", "护肤", updated = stubserver.now()).also { store.articles[it.id] = it }
        articles.childFragmentManager.fragments.filterIsInstance<ArticleFragment>().first { it.isResumed }.requireView()
            .findViewById<SwipeRefreshLayout>(R.id.refreshLayout).pull()
        val rv = articles.list()
        // findViewById returns the first tvTitle, the top row's, so this waits for the new article
        // to head the list.
        waitUntil { rv.rows().findViewById<TextView>(R.id.tvTitle)?.text == added.title }
        assertEquals(before + 1, rv.adapter!!.itemCount)
    }

    @Test
    fun anArticleAndACommentOnItAreReportedWithAReasonAndAPhoto() {
        val me = signIn("13730000002")
        val (main, articles) = openArticles()
        // The second-highest id matches row 1, which is opened below.
        val article = store.articles.values.sortedByDescending { it.id }[1]
        // Seeded before the article opens, so its list holds just this comment.
        val c = stubserver.Comment(store.next(), 0, article.id, 0, 3, 0, "广告评论", stubserver.now()).also { store.comments[it.id] = it }
        articles.list().rows().getChildAt(1).performClick()
        waitUntil { (main.screen() as? ArticleDetailFragment)?.view != null }
        val rv = main.view<RecyclerView>(R.id.rvComment)
        waitUntil { rv.adapter!!.itemCount == 1 }
        // In the more dialog, tvDelete leads into a report, which fileReport completes with the
        // given reason.
        rv.rows().getChildAt(0).findViewById<View>(R.id.btMore).performClick()
        (latestDialog() as DeleteDialog).findViewById<TextView>(R.id.tvDelete).performClick()
        main.fileReport("虚假数据")
        waitUntil { main.screen() is ArticleDetailFragment }

        // The article's own more button reports the article itself.
        main.view<View>(R.id.btReviewMore).performClick()
        (latestDialog() as DeleteDialog).findViewById<TextView>(R.id.tvDelete).performClick()
        main.fileReport("侵权投诉")
        waitUntil { main.screen() is ArticleDetailFragment }
        // Reports are checked in filing order: the comment's first, then the article's, each with
        // its reason.
        assertEquals(listOf(Triple("article_comment", c.id, "虚假数据"), Triple("article", article.id, "侵权投诉")),
            store.reports.filter { it.userId == me.id }.map { Triple(it.kind, it.target, it.reason) })
        // Every report carries one file, the photo attached while filing.
        assertTrue(store.reports.filter { it.userId == me.id }.all { it.files == 1 })
    }
}
