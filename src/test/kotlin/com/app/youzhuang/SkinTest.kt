/*
 * Runs the skin-test flows: taking a test, choosing a skin type directly, reading the skin report,
 * moving back and forth between questions, and a send the server refuses. openSkinTest signs in a
 * fresh user per test and opens the skin test by invoking the home banner's item listener. The
 * question helpers lay out the ViewPager and find each page by its question text, then tap radio
 * buttons on it. The flows drive TestingFragment and its ViewPager, and the tests check the scores
 * the stub store saved as well as the text the app shows.
 */
package com.app.youzhuang

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.adapters.BannerSmallAdapter
import com.app.youzhuang.views.fragment.skin_test.ChooseSkinTypeFragment
import com.app.youzhuang.views.fragment.skin_test.SkinReportFragment
import com.app.youzhuang.views.fragment.skin_test.SkinReportRankFragment
import com.app.youzhuang.views.fragment.skin_test.SkinTestFragment
import com.app.youzhuang.views.fragment.skin_test.TestResultFragment
import com.app.youzhuang.views.fragment.skin_test.TestingFragment
import com.app.youzhuang.views.pager.TestingPager
import com.google.android.material.tabs.TabLayout
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.SkinScore
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SkinTest {
    @Before
    fun setUp() {
        // Runs before every test, so the activity built afterwards sends its requests to the test
        // server.
        TestServer.point()
    }

    private fun MainActivity.click(id: Int) = view<View>(id).performClick()

    /** Signs a new user in and opens the skin test from the home page's skin-test banner. */
    private fun openSkinTest(phone: String): Pair<MainActivity, stubserver.User> {
        // Signs in before the activity is built, so the skin-test screens load as this user.
        val user = signIn(phone, "skin$phone")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { main.screen() != null }
        val adapter = main.view<Banner<*, *>>(R.id.banner).adapter as BannerSmallAdapter
        waitUntil { adapter.list.any { it.id == 0 } }
        // Calls the banner's click listener directly with the skin-test item, whose id is 0,
        // instead of touching the banner view.
        adapter.onItemClickListener!!.invoke(adapter.list.first { it.id == 0 })
        waitUntil { main.screen() is SkinTestFragment }
        return main to user
    }

    /** The test's current question (from 0). */
    private fun MainActivity.current() = view<ViewPager>(R.id.vpTesting).currentItem

    /** The answer buttons of question [index] (from 0), its page laid out. */
    private fun MainActivity.answers(index: Int): List<RadioButton> {
        // Measures and lays the pager out at 480 × 800 so its current page and neighbours exist as
        // child views.
        val pager = view<ViewPager>(R.id.vpTesting)
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        pager.layout(0, 0, 480, 800)
        val question = (pager.adapter as TestingPager).items!![index].question
        // Pages are matched by question text because the pager's child order need not follow item
        // order.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvQuestion).text == question }
        val group = page.findViewById<RadioGroup>(R.id.radioGroup)
        return (0 until group.childCount).map { group.getChildAt(it) as RadioButton }
    }

    /** Taps the answer of the shown question that starts with this letter. */
    private fun MainActivity.answer(letter: Char) {
        // Taps the first radio button whose text begins with the letter, then idles so the move to
        // the next question is applied.
        answers(current()).first { it.text.startsWith(letter) }.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
    }

    /**
     * The send button sits on the last question's page, so that page has to be among the pager's
     * laid-out children.
     */
    private fun MainActivity.sendButton(): Button {
        val pager = view<ViewPager>(R.id.vpTesting)
        return (0 until pager.childCount).map { pager.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvQuestion).text == (pager.adapter as TestingPager).items!!.last().question }
            .findViewById(R.id.btSend)
    }

    @Test
    fun takingATestSendsTheAnswersAndShowsTheScoreAndType() {
        val (main, user) = openSkinTest("13900000901")
        // Each of button1 to button4 starts its own test; this one is saved under test 1.
        main.click(R.id.button1)
        waitUntil { main.screen() is ChooseSkinTypeFragment }
        main.click(R.id.btStart)
        waitUntil { main.screen() is TestingFragment }
        // The counter shows question 1 of 11.
        assertEquals("01/11", main.text(R.id.tvPager))

        main.answer('A')
        main.answer('B')
        assertEquals(2, main.current())
        main.click(R.id.tvPrevious)
        assertEquals(1, main.current())
        // Answering question 2 again moves on, so the counter reads 03/11.
        main.answer('D')
        assertEquals("03/11", main.text(R.id.tvPager))
        // From index 2, eight answers move the pager to index 10, and the ninth answers the last
        // question without moving.
        repeat(9) { main.answer('D') }
        assertEquals(10, main.current())
        main.sendButton().performClick()

        waitUntil { main.screen() is TestResultFragment }
        // The store keeps the score per user and per test; test 1's answers here come to 41.
        assertEquals(41, store.skinScores[user.id]!![1]!!.score)
        assertEquals("41", main.text(R.id.tvScore))
        assertEquals("重度油性皮肤", main.text(R.id.tvSkinResult))

        main.click(R.id.btOk)
        waitUntil { main.screen() is SkinTestFragment && main.view<View>(R.id.textView1).visibility == View.VISIBLE }
        assertEquals("重度油性皮肤", main.text(R.id.textView1))
        // Once a result exists, button1 offers a retake, while button2's test remains untaken.
        assertEquals("重新测试", main.text(R.id.button1))
        assertEquals("立即测试", main.text(R.id.button2))
    }

    @Test
    fun choosingASkinTypeSavesTheMiddleOfItsRange() {
        val (main, user) = openSkinTest("13900000902")
        main.click(R.id.button2)
        waitUntil { main.screen() is ChooseSkinTypeFragment }
        // Determine stays disabled until a type is picked.
        assertFalse(main.view<Button>(R.id.btDetermine).isEnabled)
        val types = rows(main.view(R.id.rvSkinType), 4000).map { it.findViewById<RadioButton>(R.id.rbSkin) }
        assertEquals(listOf("重度敏感皮肤", "轻度敏感皮肤", "轻度耐受皮肤", "重度耐受皮肤"), types.map { it.text.toString() })
        types[1].performClick()
        assertTrue(main.view<Button>(R.id.btDetermine).isEnabled)
        // After a pick, Determine is enabled and Start is not.
        assertFalse(main.view<Button>(R.id.btStart).isEnabled)
        main.click(R.id.btDetermine)

        waitUntil { main.screen() is SkinTestFragment && main.view<View>(R.id.textView2).visibility == View.VISIBLE }
        // Choosing the second type saves 31 under test 2 without any questions being answered.
        assertEquals(31, store.skinScores[user.id]!![2]!!.score)
        assertEquals("轻度敏感皮肤", main.text(R.id.textView2))
    }

    @Test
    fun theSkinReportShowsTheUsersScoresAndOpensTheRanking() {
        val (main, user) = openSkinTest("13900000903")
        // Seeds scores for tests 1 and 3 before the report is opened, so the report reads them.
        store.skinScores[user.id] = mutableMapOf(1 to SkinScore(41, 1), 3 to SkinScore(20, 2))
        main.click(R.id.btCheck)
        waitUntil { main.screen() is SkinReportFragment && main.text(R.id.tvScore1).isNotEmpty() }

        assertEquals("41 分", main.text(R.id.tvScore1))
        assertEquals(41, main.view<ProgressBar>(R.id.progress1).progress)
        // The bar for test 1 runs to 44, and 41 of that is filled.
        assertEquals(44, main.view<ProgressBar>(R.id.progress1).max)
        assertEquals("重度油性皮肤", main.text(R.id.tvSkinTypeRe1))
        assertTrue(main.text(R.id.tvResult1).contains("油"))
        assertEquals("非色素沉着皮肤", main.text(R.id.tvSkinType3))
        // Test 2 has no score, so it shows 0.
        assertEquals("0 分", main.text(R.id.tvScore2))
        val tagged = store.products.values.filter { "1-1" in it.tests }.map { it.name }
        // The first product list holds the products tagged "1-1", in the store's order.
        assertEquals(tagged, rows(main.view(R.id.rvProduct1), 4000).map { it.findViewById<TextView>(R.id.tvProductName).text.toString() })

        main.click(R.id.tvMore)
        waitUntil { main.screen() is SkinReportRankFragment && main.view<RecyclerView>(R.id.rvProduct).adapter!!.itemCount > 0 }
        assertEquals(4, main.view<TabLayout>(R.id.tabHint).tabCount)
        assertEquals(View.GONE, main.view<View>(R.id.noneLayout).visibility)
    }

    /**
     * Checks that the number bar and the next button move only through answered questions, and
     * that an answer survives the page being rebuilt.
     */
    @Test
    fun goingBackKeepsAnswersAndQuestionsOpenOnlyUpToTheFirstUnanswered() {
        val (main, _) = openSkinTest("13900000904")
        // button3's test has 13 questions.
        main.click(R.id.button3)
        waitUntil { main.screen() is ChooseSkinTypeFragment }
        main.click(R.id.btStart)
        waitUntil { main.screen() is TestingFragment }
        val numbers = main.view<RecyclerView>(R.id.rvNumber)
        // Question numbers count from 1, and row n - 1 is number n.
        fun tapNumber(n: Int) = rows(numbers, 4000)[n - 1].performClick()

        // next and later numbers do nothing before the shown question is answered
        main.click(R.id.tvNext)
        tapNumber(3)
        // Neither next nor number 3 moved away from the unanswered first question.
        assertEquals(0, main.current())
        main.answer('C')
        main.answer('C')
        assertEquals(2, main.current())
        assertEquals(View.VISIBLE, main.view<View>(R.id.tvPrevious).visibility)
        // Number 4 lies past the unanswered third question, so it does nothing.
        tapNumber(4)
        assertEquals(2, main.current())

        // an answered question opens by its number, keeps its answer, and next goes on again
        tapNumber(1)
        assertEquals(0, main.current())
        assertEquals("01/13", main.text(R.id.tvPager))
        // The previous button is hidden on the first question.
        assertEquals(View.GONE, main.view<View>(R.id.tvPrevious).visibility)
        main.click(R.id.tvNext)
        main.click(R.id.tvNext)
        assertEquals(2, main.current())
        main.click(R.id.tvNext)
        // A third next stops at question 3, which is still unanswered.
        assertEquals(2, main.current())

        // question 1 again, its page built anew: another answer replaces the one it shows
        tapNumber(1)
        main.answer('D')
        // Only D stays checked: the new answer replaced C instead of adding to it.
        assertEquals(listOf('D'), main.answers(0).filter { it.isChecked }.map { it.text[0] })
    }

    @Test
    fun aTestRefusedByTheServerShowsItsErrorAndStaysOpen() {
        val (main, user) = openSkinTest("13900000905")
        main.click(R.id.button4)
        waitUntil { main.screen() is ChooseSkinTypeFragment }
        main.click(R.id.btStart)
        waitUntil { main.screen() is TestingFragment }
        // Twenty answers reach the last question, and the extra ones answer it again without
        // moving.
        repeat(20) { main.answer('B') }
        // Removes every token of this user, so the server refuses the send.
        store.tokens.values.removeAll { it == user.id }
        main.sendButton().performClick()

        waitUntil { ShadowToast.getTextOfLatestToast() == "请先登录" }
        assertTrue(main.screen() is TestingFragment)
        // The refused send leaves the test screen open and saves no score.
        assertTrue(store.skinScores[user.id].isNullOrEmpty())
    }
}
