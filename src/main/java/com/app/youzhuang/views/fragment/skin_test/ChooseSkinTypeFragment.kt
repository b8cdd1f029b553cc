/*
 * Lets the user pick a skin type by hand for one skin-test category, or start the live test
 * instead. loadData parses the bundled SkinTestObject JSON with Gson and lists the ranges for the
 * category passed in the arguments. Tapping a row enables the confirm button and disables the
 * start button. Confirming sends the category and a score to getSkinScore on the shared view
 * model. When getSkinScoreSuccess fires, the screen closes.
 */
package com.app.youzhuang.views.fragment.skin_test

import android.support.core.annotations.LayoutId
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.models.SkinTestObject
import com.app.youzhuang.models.SkinTestResult
import com.app.youzhuang.viewmodels.SkinTestViewModel
import com.app.youzhuang.views.adapters.SkinTypeAdapter
import com.google.gson.Gson

/**
 * 选择肤质fragment
 * */
@LayoutId(R.layout.fragment_choose_skin_type)
@ActionBarOptions(back = true, title = R.string.text_choose_skin_type, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class ChooseSkinTypeFragment : AppFragment<SkinTestViewModel>() {
    /**
     * Read lazily from the arguments under the boxed Integer class name as key. The cast throws if
     * the argument is missing, so the screen must be opened through show.
     */
    private val mType: Int by lazy { arguments?.get(Int::class.javaObjectType.name) as Int }
    private lateinit var scoreChildList: List<SkinTestResult>

    companion object {
        fun show(nav: Navigable, type: Int) =
            nav.animNavigate(R.id.chooseSkinTypeFragment, type.toBundle())
    }

    private lateinit var mAdapter: SkinTypeAdapter
    private var mPosition: Int = 0

    override fun initView() {
        super.initView()
        val rvSkinType = requireView().findViewById<RecyclerView>(R.id.rvSkinType)
        mAdapter = SkinTypeAdapter(rvSkinType)
    }

    override fun loadData() {
        super.loadData()
        val skinTestObject = Gson().fromJson(SkinTestObject.json(), SkinTestObject::class.java)
        // Categories 1 to 3 map to one, two and three. Any other value, such as 0 or 5, falls back
        // to four.
        scoreChildList = when (mType) {
            1 -> skinTestObject.one
            2 -> skinTestObject.two
            3 -> skinTestObject.three
            else -> skinTestObject.four
        }
        mAdapter.submitList(scoreChildList)
    }

    override fun observeData() {
        super.observeData()
        // Closes this screen once the score chosen here has been saved.
        viewModel.getSkinScoreSuccess.observe(this) {
            navigateUp()
        }
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<Button>(R.id.btStart).setOnClickListener {
            //即测即评
            navigateUp()
            // Pops this screen first, so the test screen replaces it rather than stacking on top
            // of it.
            TestingFragment.show(this, mType)
        }
        // The two buttons stay mutually exclusive. A checked row allows confirming, and an
        // unchecked row allows only starting the test. mPosition starts at 0 before any tap.
        mAdapter.onItemClickListener = { isCheck, position ->
            requireView().findViewById<Button>(R.id.btDetermine).isEnabled = isCheck
            requireView().findViewById<Button>(R.id.btStart).isEnabled = !isCheck
            mPosition = position
        }
        // getScore uses the midpoint of the selected range, truncated. For example, lower "31" and
        // upper "40" give 71 / 2.0 = 35.5, which becomes 35.
        requireView().findViewById<Button>(R.id.btDetermine).setOnClickListener {
            //自选肤质
            viewModel.getSkinScore.value = Triple(mType, null, getScore())
        }
    }

    //获取分数
    private fun getScore(): Int = scoreChildList[mPosition].run {
        ((upper_score.toInt() + lower_score.toInt()) / 2.0).toInt()
    }
}
