/*
 * Shows the outcome of one skin test. The test type and score arrive as a Pair in the fragment
 * arguments. The score is printed, a note lists the two score bands for that type, and the skin
 * type is looked up in the bands parsed from SkinTestObject.json(). The OK button only navigates
 * up.
 */
package com.app.youzhuang.views.fragment.skin_test

import android.support.core.annotations.LayoutId
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.widget.Button
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.models.SkinTestObject
import com.app.youzhuang.viewmodels.SkinTestViewModel
import com.google.gson.Gson

@LayoutId(R.layout.fragment_test_result)
@MainBottomBarOption(visible = false)
@ActionBarOptions(visible = true, visibleHome = false, back = false, title = R.string.text_test_result)
class TestResultFragment : AppFragment<SkinTestViewModel>() {
    companion object {
        fun show(nav: Navigable, arg: Pair<Int, Int>) = nav.animNavigate(
            id = R.id.testResultFragment,
            args = arg.toBundle()
        )
    }

    /**
     * Fails when the arguments hold no Pair under this key, because the cast is not a safe cast.
     * show() puts the test type first and the score second.
     */
    private val arg: Pair<Int, Int> by lazy { arguments?.get(Pair::class.java.name) as Pair<Int, Int> }
    private val mScore: Int by lazy { arg.second }
    private val mTestType: Int by lazy { arg.first }

    override fun loadData() {
        super.loadData()
        requireView().findViewById<TextView>(R.id.tvScore).text = mScore.toString()
        /**
         * 如果得分为27－44，属于油性皮肤
        如果得分为11－26,　属于干性皮肤

        如果得分为30－68，属于敏感性皮肤
        如果得分为17－29，属于耐受性皮肤

        如果得分为29－52，属于色素沉着性皮肤
        如果得分为13－28，属于非色素沉着性皮肤

        如果得分为20－40，属于紧致性皮肤
        如果得分为41－85，属于皱纹性皮肤
         */
        requireView().findViewById<TextView>(R.id.tvSkinNote).text = when (mTestType) {
            // Test types 1 to 4 each get their two bands; any other type leaves the note empty.
            1 -> {
                "如果得分为27－44，属于油性皮肤\n\u2028如果得分为11－26,　属于干性皮肤"
            }
            2 -> {
                "如果得分为30－68，属于敏感性皮肤\n\u2028如果得分为17－29，属于耐受性皮肤"
            }
            3 -> {
                "如果得分为29－52，属于色素沉着性皮肤\n\u2028如果得分为13－28，属于非色素沉着性皮肤"
            }
            4 -> {
                "如果得分为20－40，属于紧致性皮肤\n\u2028如果得分为41－85，属于皱纹性皮肤"
            }
            else -> {
                ""
            }
        }

        requireView().findViewById<TextView>(R.id.tvSkinResult).text =
            getTypeByScore(mScore)
    }

    override fun observeData() {
        super.observeData()
    }

    private fun getTypeByScore(score: Int): String {
        var type = ""
        // The band table is parsed again on every call.
        val model = Gson().fromJson(SkinTestObject.json(), SkinTestObject::class.java)
        // Any type other than 1, 2 or 3 falls back to the fourth list, while the note above stays
        // empty for such a type.
        val data = when (mTestType) {
            1 -> model.one
            2 -> model.two
            3 -> model.three
            else -> model.four
        }
        // Both bounds are inclusive and the last matching band wins; with no match the result
        // stays an empty string. For example, a score of 44 falls in a band of 27 to 44 but not in
        // one of 45 to 60.
        data.forEach {
            if (score >= it.lower_score.toInt() && score <= it.upper_score.toInt()) {
                type = it.type
            }
        }

        return type
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<Button>(R.id.btOk).setOnClickListener { navigateUp() }
    }
}
