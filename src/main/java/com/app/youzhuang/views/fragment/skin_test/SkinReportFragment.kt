/*
 * Shows a skin test report with four numbered sections, each holding a score, a text verdict and a
 * product list. loadData asks the view model for all scores, and the observer set up in
 * observeData receives the result. For each score entry, displayData fills that section's widgets
 * using the matching band from the bundled SkinTestObject JSON. For each test type, products filed
 * under the "<type>-<status>" key go to that section's adapter. Click listeners then open the rank
 * screen or a product page, and the four adapters must exist before those listeners or any list
 * submission run.
 */
package com.app.youzhuang.views.fragment.skin_test

import android.os.Build
import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.text.Html
import android.widget.ProgressBar
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.ProductTest
import com.app.youzhuang.models.SkinTestObject
import com.app.youzhuang.models.SkinTestResult
import com.app.youzhuang.viewmodels.SkinTestViewModel
import com.app.youzhuang.views.adapters.HintRankAdapter
import com.app.youzhuang.views.fragment.product.ProductFragment
import com.google.gson.Gson

@LayoutId(R.layout.fragment_skin_report)
@ActionBarOptions(
    back = true,
    title = R.string.text_skin_report,
    visible = true,
    visibleHome = false
)
@MainBottomBarOption(visible = false)
class SkinReportFragment : AppFragment<SkinTestViewModel>() {

    /**
     * The four adapters are lateinit, so touching one before initView assigns it throws
     * UninitializedPropertyAccessException. Adapter N serves section N (rvProductN, tvMoreN).
     */
    private lateinit var mAdapter: HintRankAdapter
    private lateinit var mAdapter2: HintRankAdapter
    private lateinit var mAdapter3: HintRankAdapter
    private lateinit var mAdapter4: HintRankAdapter

    override fun initView() {
        super.initView()

        // Each adapter is built around the RecyclerView it fills, looked up in the inflated
        // layout, so requireView() must already return a view here.
        mAdapter = HintRankAdapter(requireView().findViewById(R.id.rvProduct1))
        mAdapter2 = HintRankAdapter(requireView().findViewById(R.id.rvProduct2))
        mAdapter3 = HintRankAdapter(requireView().findViewById(R.id.rvProduct3))
        mAdapter4 = HintRankAdapter(requireView().findViewById(R.id.rvProduct4))
    }


    override fun loadData() {
        super.loadData()

        // Only triggers the request; the result arrives through getAllScoreSuccess, observed in
        // observeData.
        viewModel.getAllScore.call()
    }

    override fun observeData() {
        super.observeData()

        // Bound to this fragment as owner, so results that arrive later still reach displayData
        // and displayProduct.
        viewModel.getAllScoreSuccess.observe(this) {

            // A null payload throws here because of !!. Each scores key must be a decimal string
            // or parseInt throws NumberFormatException, and a null score falls back to 0.
            it!!.scores.keys.forEach { typeString ->
                val type = Integer.parseInt(typeString)
                displayData(type, it.scores[typeString] ?: 0)
            }

            // product keys have the form "<test type>-<status>"
            it.test_type_status.keys.forEach { typeString ->
                it.product.keys.forEach { key ->
                    if (key == "$typeString-${it.test_type_status[typeString]}") {
                        // Example: with test_type_status {"2": "1"}, only the product key "2-1"
                        // matches, and its list goes to section 2. Every status entry scans all
                        // product keys, and a null list becomes an empty one.
                        displayProduct(Integer.parseInt(typeString), it.product[key] ?: arrayListOf())
                    }
                }
            }
        }
    }

    /**
     * Keys outside 1 to 4 match no branch and are dropped silently.
     */
    private fun displayProduct(key: Int, productList: List<ProductTest>) {
        when (key) {
            1 -> {
                mAdapter.submitList(productList)
            }

            2 -> {
                mAdapter2.submitList(productList)
            }

            3 -> {
                mAdapter3.submitList(productList)
            }

            4 -> {
                mAdapter4.submitList(productList)
            }
        }
    }


    private fun displayData(type: Int, score: Int) {

        // The static JSON from SkinTestObject.json() is parsed again by Gson on every call, which
        // is once per score entry in the payload.
        val data = Gson().fromJson(SkinTestObject.json(), SkinTestObject::class.java)

        // Types 1, 2 and 3 have their own branches, and every other value, including 0 or 5, fills
        // section 4. This differs from displayProduct, which ignores such values.
        when (type) {
            1 -> {
                val items =
                    data.one

                // The score label is set before the band lookup, so it still updates when the
                // lookup below returns early.
                requireView().findViewById<TextView>(R.id.tvScore1).text =
                    "$score 分"
                // When no band contains the score, the branch stops here, and the progress bar and
                // texts keep whatever they showed before.
                val item = getSkinTestResult(items, score) ?: return

                // The bar's maximum comes from the matched band's max_score string, which must
                // parse as an integer.
                requireView().findViewById<ProgressBar>(R.id.progress1).progress = score
                requireView().findViewById<ProgressBar>(R.id.progress1).max =
                    Integer.parseInt(item.max_score)

                // The band's type label goes into two views, the header and the recommendation
                // area.
                requireView().findViewById<TextView>(R.id.tvSkinType1).text = item.type
                requireView().findViewById<TextView>(R.id.tvSkinTypeRe1).text = item.type
                requireView().findViewById<TextView>(R.id.tvSkinTypeContent1).text = item.intro
                requireView().findViewById<TextView>(R.id.tvRecommend1).text = item.advice

                // The format string receives the score, the Chinese category and the English
                // category in that order, and the result is then parsed as HTML.
                requireView().findViewById<TextView>(R.id.tvResult1).text =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // From API 24 the flagged overload is used, with each flag asking for a
                        // single line break after that kind of block element.
                        Html.fromHtml(
                            String.format(
                                getString(R.string.text_score_result),
                                score, item.category_CHN, item.category_EN
                            ),
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH
                        )
                    } else {
                        // Below API 24 only the one-argument fromHtml exists, so block separators
                        // follow that method's own rules.
                        Html.fromHtml(
                            String.format(
                                getString(R.string.text_score_result),
                                score, item.category_CHN, item.category_EN
                            )
                        )
                    }
            }

            // Same steps as section 1, using band list two and the views suffixed 2.
            2 -> {
                val items =
                    data.two

                requireView().findViewById<TextView>(R.id.tvScore2).text =
                    "$score 分"
                val item = getSkinTestResult(items, score) ?: return

                requireView().findViewById<ProgressBar>(R.id.progress2).progress = score
                requireView().findViewById<ProgressBar>(R.id.progress2).max =
                    Integer.parseInt(item.max_score)
                requireView().findViewById<TextView>(R.id.tvSkinType2).text = item.type
                requireView().findViewById<TextView>(R.id.tvSkinTypeRe2).text = item.type
                requireView().findViewById<TextView>(R.id.tvSkinTypeContent2).text = item.intro
                requireView().findViewById<TextView>(R.id.tvRecommend2).text = item.advice

                requireView().findViewById<TextView>(R.id.tvResult2).text =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(
                            String.format(
                                getString(R.string.text_score_result),
                                score, item.category_CHN, item.category_EN
                            ),
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH
                        )
                    } else {
                        Html.fromHtml(
                            String.format(
                                getString(R.string.text_score_result),
                                score, item.category_CHN, item.category_EN
                            )
                        )
                    }
            }

            // Same steps as section 1, using band list three and the views suffixed 3.
            3 -> {
                val items =
                    data.three

                requireView().findViewById<TextView>(R.id.tvScore3).text =
                    "$score 分"
                val item = getSkinTestResult(items, score) ?: return

                requireView().findViewById<ProgressBar>(R.id.progress3).progress = score
                requireView().findViewById<ProgressBar>(R.id.progress3).max =
                    Integer.parseInt(item.max_score)
                requireView().findViewById<TextView>(R.id.tvSkinType3).text = item.type
                requireView().findViewById<TextView>(R.id.tvSkinTypeRe3).text = item.type
                requireView().findViewById<TextView>(R.id.tvSkinTypeContent3).text = item.intro
                requireView().findViewById<TextView>(R.id.tvRecommend3).text = item.advice

                requireView().findViewById<TextView>(R.id.tvResult3).text =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(
                            String.format(
                                getString(R.string.text_score_result),
                                score, item.category_CHN, item.category_EN
                            ),
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH
                        )
                    } else {
                        Html.fromHtml(
                            String.format(
                                getString(R.string.text_score_result),
                                score, item.category_CHN, item.category_EN
                            )
                        )
                    }
            }

            else -> {
                // Same steps as section 1, using band list four and the views suffixed 4. This
                // branch also receives every type not matched above.
                val items =
                    data.four

                requireView().findViewById<TextView>(R.id.tvScore4).text =
                    "$score 分"
                val item = getSkinTestResult(items, score) ?: return

                requireView().findViewById<ProgressBar>(R.id.progress4).progress = score
                requireView().findViewById<ProgressBar>(R.id.progress4).max =
                    Integer.parseInt(item.max_score)
                requireView().findViewById<TextView>(R.id.tvSkinType4).text = item.type
                requireView().findViewById<TextView>(R.id.tvSkinTypeRe4).text = item.type
                requireView().findViewById<TextView>(R.id.tvSkinTypeContent4).text = item.intro
                requireView().findViewById<TextView>(R.id.tvRecommend4).text = item.advice

                requireView().findViewById<TextView>(R.id.tvResult4).text =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Html.fromHtml(
                            String.format(
                                getString(R.string.text_score_result),
                                score, item.category_CHN, item.category_EN
                            ),
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST_ITEM or
                                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH
                        )
                    } else {
                        Html.fromHtml(
                            String.format(
                                getString(R.string.text_score_result),
                                score, item.category_CHN, item.category_EN
                            )
                        )
                    }
            }
        }
    }


    /**
     * Both bounds are inclusive, and the loop keeps going after a hit, so the last matching band
     * wins. Example: with bands 0–10 and 10–20, a score of 10 returns the second band. An empty
     * list or a score in no band returns null, and a bound that is not numeric throws
     * NumberFormatException.
     */
    private fun getSkinTestResult(
        items: MutableList<SkinTestResult>,
        score: Int
    ): SkinTestResult? {
        var result: SkinTestResult? = null
        for (i in 0 until items.size) {
            val item = items[i]

            if (score >= Integer.parseInt(item.lower_score) &&
                score <= Integer.parseInt(item.upper_score)
            ) {
                result = item
            }
        }
        return result
    }

    /**
     * Relies on the adapters from initView; if this ran first, the adapter assignments below would
     * throw.
     */
    override fun setListener() {
        super.setListener()
        // All four "more" links open the same rank screen, passing no section number.
        requireView().findViewById<TextView>(R.id.tvMore).setOnClickListener {
            SkinReportRankFragment.show(this)
        }
        requireView().findViewById<TextView>(R.id.tvMore2).setOnClickListener {
            SkinReportRankFragment.show(this)
        }
        requireView().findViewById<TextView>(R.id.tvMore3).setOnClickListener {
            SkinReportRankFragment.show(this)
        }
        requireView().findViewById<TextView>(R.id.tvMore4).setOnClickListener {
            SkinReportRankFragment.show(this)
        }

        // A tap on a product row in any section opens the product screen for that item's id.
        mAdapter.onItemClickListener = {
            ProductFragment.show(this, it.id)
        }

        mAdapter2.onItemClickListener = {
            ProductFragment.show(this, it.id)
        }

        mAdapter3.onItemClickListener = {
            ProductFragment.show(this, it.id)
        }

        mAdapter4.onItemClickListener = {
            ProductFragment.show(this, it.id)
        }
    }

    companion object {
        /**
         * Navigates to the skinReportFragment destination with the animated helper. No arguments
         * are passed, since the report fetches its own data in loadData.
         */
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.skinReportFragment)
        }
    }
}
