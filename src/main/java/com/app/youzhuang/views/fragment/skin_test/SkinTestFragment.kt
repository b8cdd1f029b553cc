/*
 * Shows a skin-test screen with a banner, a report button and four category buttons, and marks
 * which categories already have a result. Every resume asks the view model for all scores, and the
 * `getAllScoreSuccess` observer hands the score map to `checkScore`. `checkScore` parses a bundled
 * JSON table of score ranges. For each category key "1" to "4" it either shows the matching result
 * type, highlights the title and relabels the button, or hides the result and resets the title and
 * label. Views are looked up through `requireView()`, so these callbacks need the fragment's view
 * to exist.
 */
package com.app.youzhuang.views.fragment.skin_test

import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.util.DisplayMetrics
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.SkinTestObject
import com.app.youzhuang.viewmodels.SkinTestViewModel
import com.app.youzhuang.widgets.image.AppImageView
import com.google.gson.Gson

@LayoutId(R.layout.fragment_skin_test)
@ActionBarOptions(title = R.string.text_skin_test, back = true, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class SkinTestFragment : AppFragment<SkinTestViewModel>() {

    companion object {
        /**
         * Navigates to the `skinTestFragment` destination through `animNavigate` from any
         * `Navigable`.
         */
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.skinTestFragment)
        }
    }

    override fun initView() {
        super.initView()

        // The display metrics are filled from the default display so the screen width in pixels
        // can be handed to the banner. If the window manager or display is null, `getMetrics` is
        // skipped and the metrics object is left unfilled.
        val metrics = DisplayMetrics()
        activity!!.windowManager?.defaultDisplay?.getMetrics(metrics)

        // Passes the screen width in pixels as the resize target for the banner drawable.
        requireView().findViewById<AppImageView>(R.id.banner)
            .loadImageResize(R.drawable.banner, metrics.widthPixels)
    }

    override fun setListener() {
        super.setListener()

        // Opens the report screen, independent of which categories have scores.
        requireView().findViewById<Button>(R.id.btCheck).setOnClickListener {
            SkinReportFragment.show(this)
        }


        // The numbers 1 to 4 given to `ChooseSkinTypeFragment` are the same numbers that
        // `checkScore` reads as the string keys "1" to "4".
        requireView().findViewById<Button>(R.id.button1).setOnClickListener {
            ChooseSkinTypeFragment.show(this, 1)
        }
        requireView().findViewById<Button>(R.id.button2).setOnClickListener {
            ChooseSkinTypeFragment.show(this, 2)
        }
        requireView().findViewById<Button>(R.id.button3).setOnClickListener {
            ChooseSkinTypeFragment.show(this, 3)
        }
        requireView().findViewById<Button>(R.id.button4).setOnClickListener {
            ChooseSkinTypeFragment.show(this, 4)
        }
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    override fun loadData() {
        super.loadData()
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // Runs on every resume, so coming back from a pushed screen requests the scores again and
        // the category views are redrawn.
        viewModel.getAllScore.call()
    }

    override fun observeData() {
        super.observeData()

        // Each successful score load redraws the four categories. The `!!` on the emitted value
        // throws if it is null.
        viewModel.getAllScoreSuccess.observe(this) {
            for (i in 0..4) {
                var score = it?.scores?.get(i.toString())?.toInt()
            }

            checkScore(it!!.scores)
        }
    }

    // For each tested category, shows the result type whose score range contains the score
    private fun checkScore(scoreList: LinkedHashMap<String, Int>) {
        // The range table is parsed again on every call. Its lists `one`, `two`, `three` and
        // `four` hold entries whose `lower_score` and `upper_score` strings are converted with
        // `toInt()` when compared.
        val skinTestObject = Gson().fromJson(SkinTestObject.json(), SkinTestObject::class.java)

        // Only keys "1" to "4" affect the views, and any other key in the map is ignored.
        scoreList.keys.forEach {
            if (it == "1") {
                // A missing or zero score counts as untested. Any positive score is looked up in
                // that category's range list.
                if ((scoreList[it] ?: 0) > 0) {
                    skinTestObject.one.forEach { result ->
                        if (scoreList[it]!! >= result.lower_score.toInt() && scoreList[it]!! <= result.upper_score.toInt()
                        ) {
                            // Both bounds are inclusive. For example, a score of 10 matches an
                            // entry with bounds "10".."15", and so does 15. If several entries
                            // match, the last one in the list sets the text. If none match, the
                            // views keep whatever they showed before.
                            requireView().findViewById<TextView>(R.id.textView1).text = result.type
                            requireView().findViewById<TextView>(R.id.textView1).show()
                            requireView().findViewById<TextView>(R.id.tvTitle1)
                                .setTextColor(ContextCompat.getColor(context!!, R.color.bittersweet))
                            // Switches the button to the label used once a result exists.
                            requireView().findViewById<Button>(R.id.button1).text = "重新测试"
                        }
                    }
                } else {
                    // Untested state: the title goes back to black, the result text is hidden and
                    // the button gets the label for starting a test.
                    requireView().findViewById<TextView>(R.id.tvTitle1)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.black))
                    requireView().findViewById<TextView>(R.id.textView1).hide()
                    requireView().findViewById<Button>(R.id.button1).text = "立即测试"
                }
            }

            // Same handling as key "1", using list `two` and the views numbered 2.
            if (it == "2") {
                if ((scoreList[it] ?: 0) > 0) {
                    skinTestObject.two.forEach { result ->
                        if (scoreList[it]!! >= result.lower_score.toInt() && scoreList[it]!! <= result.upper_score.toInt()
                        ) {
                            requireView().findViewById<TextView>(R.id.textView2).text = result.type
                            requireView().findViewById<TextView>(R.id.textView2).show()
                            requireView().findViewById<TextView>(R.id.tvTitle2)
                                .setTextColor(ContextCompat.getColor(context!!, R.color.bittersweet))
                            requireView().findViewById<Button>(R.id.button2).text = "重新测试"
                        }
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.textView2).hide()
                    requireView().findViewById<TextView>(R.id.tvTitle2)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.black))
                    requireView().findViewById<Button>(R.id.button2).text = "立即测试"
                }
            }

            // Same handling as key "1", using list `three` and the views numbered 3.
            if (it == "3") {
                if ((scoreList[it] ?: 0) > 0) {
                    skinTestObject.three.forEach { result ->
                        if (scoreList[it]!! >= result.lower_score.toInt() && scoreList[it]!! <= result.upper_score.toInt()
                        ) {
                            requireView().findViewById<TextView>(R.id.textView3).text = result.type
                            requireView().findViewById<TextView>(R.id.textView3).show()
                            requireView().findViewById<TextView>(R.id.tvTitle3)
                                .setTextColor(ContextCompat.getColor(context!!, R.color.bittersweet))
                            requireView().findViewById<Button>(R.id.button3).text = "重新测试"
                        }
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.textView3).hide()
                    requireView().findViewById<TextView>(R.id.tvTitle3)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.black))
                    requireView().findViewById<Button>(R.id.button3).text = "立即测试"
                }
            }

            // Same handling as key "1", using list `four` and the views numbered 4.
            if (it == "4") {
                if ((scoreList[it] ?: 0) > 0) {
                    skinTestObject.four.forEach { result ->
                        if (scoreList[it]!! >= result.lower_score.toInt() && scoreList[it]!! <= result.upper_score.toInt()
                        ) {
                            requireView().findViewById<TextView>(R.id.textView4).text = result.type
                            requireView().findViewById<TextView>(R.id.textView4).show()
                            requireView().findViewById<TextView>(R.id.tvTitle4)
                                .setTextColor(ContextCompat.getColor(context!!, R.color.bittersweet))
                            requireView().findViewById<Button>(R.id.button4).text = "重新测试"
                        }
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.textView4).hide()
                    requireView().findViewById<TextView>(R.id.tvTitle4)
                        .setTextColor(ContextCompat.getColor(context!!, R.color.black))
                    requireView().findViewById<Button>(R.id.button4).text = "立即测试"
                }
            }
        }
    }

}
