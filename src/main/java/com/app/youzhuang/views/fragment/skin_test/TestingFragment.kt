/*
 * Runs a skin test of one type as a questionnaire, with a pager showing one question at a time and
 * a row of numbers to track and jump between questions. Picking an answer stores it under the
 * current question index in the pager's answer map, then moves on. The send action passes the type
 * and the answers to the view model, and its success result replaces this screen with
 * TestResultFragment. testingPager and numberAdapter are lateinit, so initView has to run before
 * loadData and setListener use them.
 */
package com.app.youzhuang.views.fragment.skin_test

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.formatString
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Testing
import com.app.youzhuang.viewmodels.SkinTestViewModel
import com.app.youzhuang.views.adapters.NumberAdapter
import com.app.youzhuang.views.pager.TestingPager
import com.app.youzhuang.widgets.MyViewPager

@LayoutId(R.layout.fragment_testing)
@MainBottomBarOption(visible = false)
@ActionBarOptions(
    back = true,
    icon = R.drawable.ic_close,
    visible = true,
    visibleHome = false,
    title = R.string.text_testing
)
class TestingFragment : AppFragment<SkinTestViewModel>() {
    companion object {
        fun show(nav: Navigable, type: Int) = nav.animNavigate(
            id = R.id.testingFragment,
            args = type.toBundle()
        )
    }

    /**
     * Fails when the arguments hold no Int under this key; show() bundles the test type this way.
     */
    private val mType: Int by lazy { arguments?.get(Int::class.javaObjectType.name) as Int }

    private lateinit var testingPager: TestingPager
    private lateinit var numberAdapter: NumberAdapter
    private lateinit var mTestingList: List<Testing>

    override fun initView() {
        super.initView()
        requireView().findViewById<MyViewPager>(R.id.vpTesting).let {
            testingPager = TestingPager(it)
        }
        requireView().findViewById<RecyclerView>(R.id.rvNumber).let {
            numberAdapter = NumberAdapter(it)
        }
        // With swiping off, only code moves the pager, so a swipe cannot skip a question.
        requireView().findViewById<MyViewPager>(R.id.vpTesting).setSwipePagingEnabled(false)
    }

    override fun loadData() {
        super.loadData()

        // Types 1 to 3 pick their own question set; any other value uses the fourth.
        mTestingList = when (mType) {
            1 -> Testing.mocks()
            2 -> Testing.mock2()
            3 -> Testing.mock3()
            else -> Testing.mock4()
        }
        testingPager.items = mTestingList
        // Holds one number per question, so 10 questions give 1 through 10 and the counter starts
        // at "01/10".
        val numbers = mutableListOf<Int>()

        mTestingList.forEachIndexed { i, t ->
            numbers.add(i + 1)
        }
        requireView().findViewById<TextView>(R.id.tvPager).text = "01/${numbers.size}"

        numberAdapter.submitList(numbers)
    }

    override fun observeData() {
        super.observeData()
        viewModel.getSkinScoreSuccess.observe(this) {
            navigateUp()
            // Navigating up first removes this screen so the result opens in its place; a null
            // result makes !! throw.
            TestResultFragment.show(this, mType to it!!.score)
        }
    }

    override fun setListener() {
        super.setListener()
        numberAdapter.onItemClickListener = NumberItemClickListener(this)

        // Picking an answer overwrites any earlier answer at the current index. On the last
        // question nothing advances, and the answers then wait for the send action.
        testingPager.onItemClickListener = {
            testingPager.answerList[numberAdapter.currentQuestion] = it
            numberAdapter.positionQuestion.add(numberAdapter.currentQuestion)

            if (numberAdapter.currentQuestion < mTestingList.size - 1) {
                // For example, answering index 2 of 10 moves to index 3, and the counter shows
                // question 4 of 10.
                numberAdapter.currentQuestion++
                numberAdapter.notifyDataSetChanged()
                requireView().findViewById<TextView>(R.id.tvPager).text = StringBuilder()
                    .append((numberAdapter.currentQuestion + 1).formatString()).append("/")
                    .append(mTestingList.size)
                // The previous button shows from the second question onward (index above 0), the
                // next button up to the second-to-last one.
                val hasBack = numberAdapter.currentQuestion > 0
                hasBack.show(requireView().findViewById<TextView>(R.id.tvPrevious))
                val hasNext = numberAdapter.currentQuestion < mTestingList.size - 1
                hasNext.show(requireView().findViewById<TextView>(R.id.tvNext))

                // The pager itself moves 100 ms later, to whatever currentQuestion holds when the
                // runnable runs.
                requireView().findViewById<MyViewPager>(R.id.vpTesting)
                    .postDelayed(DelayedPagerRunnable(this), 100)
            }
        }

        requireView().findViewById<TextView>(R.id.tvNext).setOnClickListener(NextClickListener(this))
        requireView().findViewById<TextView>(R.id.tvPrevious)
            .setOnClickListener(PreviousClickListener(this))

        // The answers go out in the map's value order, and the third element is always null here.
        testingPager.onSendClickListener = {
            viewModel.getSkinScore.value = Triple(mType, testingPager.answerList.values.toTypedArray(), null)
        }
    }

    /** Shows the question at this list position, with its number, counter, previous and next buttons. */
    private fun moveTo(position: Int) {
        numberAdapter.currentQuestion = position
        numberAdapter.notifyDataSetChanged()
        requireView().findViewById<TextView>(R.id.tvPager).text = StringBuilder()
            .append((position + 1).formatString()).append("/").append(mTestingList.size)
        (position > 0).show(requireView().findViewById<TextView>(R.id.tvPrevious))
        (position < mTestingList.size - 1).show(requireView().findViewById<TextView>(R.id.tvNext))
        // Unlike the answer path, this moves the pager at once.
        requireView().findViewById<MyViewPager>(R.id.vpTesting).currentItem = position
    }

    /** Moves the pager to the current question once the chosen answer has been drawn. */
    private class DelayedPagerRunnable(private val fragment: TestingFragment) : Runnable {
        override fun run() {
            // The view can be gone by the time the delayed post runs, and requireView() would then
            // throw.
            if (fragment.view == null) return
            fragment.requireView().findViewById<MyViewPager>(R.id.vpTesting).currentItem =
                fragment.numberAdapter.currentQuestion
        }
    }

    /** Goes back one question; the answers already given are kept. */
    private class PreviousClickListener(private val fragment: TestingFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            val current = fragment.numberAdapter.currentQuestion
            if (current > 0) fragment.moveTo(current - 1)
        }
    }

    /** Goes on one question, once the current one has an answer. */
    private class NextClickListener(private val fragment: TestingFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            val current = fragment.numberAdapter.currentQuestion
            // The current question must already have an answer, and the last question has no next.
            if (fragment.testingPager.answerList.containsKey(current) && current < fragment.mTestingList.size - 1) {
                fragment.moveTo(current + 1)
            }
        }
    }

    /**
     * Opens a question by its number (from 1): one already answered, or the first one not yet
     * answered.
     */
    private class NumberItemClickListener(private val fragment: TestingFragment) : (Int) -> Unit {
        override fun invoke(number: Int) {
            val answered = fragment.testingPager.answerList.keys
            val position = number - 1
            // With 10 questions and indexes 0 to 2 answered, tapping 4 (index 3, the first
            // unanswered) opens it, tapping 6 does nothing, and tapping 2 reopens an answered one.
            // Once all are answered, firstOrNull gives null and only the answered check applies.
            if (position in answered || position == (0 until fragment.mTestingList.size).firstOrNull { it !in answered }) {
                fragment.moveTo(position)
            }
        }
    }
}
