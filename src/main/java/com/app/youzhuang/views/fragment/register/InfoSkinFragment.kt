/*
 * Second sign-up step, where the user picks one skin type from a fixed local list and one or more
 * skin troubles loaded from the view model. The fonts are loaded first, because both kinds of
 * button swap between bold when checked and regular when unchecked. The Next button is enabled
 * only while a type and at least one trouble are chosen. Next submits the form passed in the
 * arguments, merged with both choices. Register success then triggers the channel save, and that
 * save's success opens the main screen.
 */
package com.app.youzhuang.views.fragment.register

import android.graphics.Typeface
import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.res.ResourcesCompat
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.SkinTrouble
import com.app.youzhuang.models.SkinTypeModel
import com.app.youzhuang.models.form.RegisterForm
import com.app.youzhuang.utils.Utils
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.activity.MainActivity
import com.app.youzhuang.views.fragment.webview.WebviewFragment
import com.app.youzhuang.widgets.PredicateLayout
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_info_skin.*

@LayoutId(R.layout.fragment_info_skin)
@ActionBarOptions(title = R.string.text_sign_up, visible = true, visibleHome = false)
class InfoSkinFragment : AppFragment<AuthorViewModel>() {

    // Throws on first use if the arguments hold no form under this key, so the fragment must be
    // opened through show().
    private val form by lazy { arguments?.get(RegisterForm::class.java.name) as RegisterForm }
    // Holds the checked radio's id, which displaySkinType sets to the model's id. Zero means
    // nothing has been picked.
    private var skinType: Int = 0
    private lateinit var typefaceBold: Typeface
    private lateinit var typefaceRegular: Typeface

    override fun initView() {
        super.initView()
        // Both fonts must be set before any button is built, since the checked-change listeners
        // read these lateinit fields.
        typefaceRegular = ResourcesCompat.getFont(context!!, R.font.notosanscjkkr_regular)!!
        typefaceBold = ResourcesCompat.getFont(context!!, R.font.notosanscjkkr_bold)!!
        displaySkinType()
    }

    override fun loadData() {
        super.loadData()
        viewModel.skinTrouble.call()
    }

    override fun observeData() {
        super.observeData()
        // A null list throws here.
        viewModel.skinTroubleSuccess.observe(this) {
            showSkinTroubleList(it!!)
        }
        viewModel.registerSuccess.observe(this) {
            // memId may be null if the success value is null.
            viewModel.saveUserChannel.value = Triple("register", Utils.getChannelData(requireContext()), it?.memId)
        }
        viewModel.saveUserChannelSuccess.observe(this) {
            MainActivity.showClearTopWithCancelOpenDialog(this)
        }
    }

    override fun setListener() {
        super.setListener()
        // The skin-type and trouble listeners use the same enable rule, so either choice can turn
        // Next on last.
        skinTypeLayout.setOnCheckedChangeListener { group, checkedId ->
            skinType = checkedId
            btNext.isEnabled = skinType != 0 && mSkinTroubleList.isNotEmpty()
        }

        tvLoginHelp.setOnClickListener {
            WebviewFragment.show(this, R.string.text_faq to "https://api.skinapp.example/mypage/faq")
        }

        btNext.setOnClickListener(NextClickListener(this))
    }

    // Ids of the checked trouble boxes, kept in the order they were checked. It is emptied each
    // time the trouble list is rebuilt.
    private var mSkinTroubleList = ArrayList<Int>()

    private class NextClickListener(private val fragment: InfoSkinFragment) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Repeats the enable rule, so a click with a missing choice does nothing.
            var validate = true
            if (fragment.skinType == 0) {
                validate = false
            }

            if (fragment.mSkinTroubleList.isEmpty()) {
                validate = false
            }

            if (validate) {
                fragment.viewModel.registerForm.submit(fragment.form.update(fragment))
            }
        }

        // Copies nick, password, kid flag, sex and year from the argument form onto the form being
        // submitted, then adds the two choices from this step.
        private class SkinFormUpdate(private val fragment: InfoSkinFragment) : (RegisterForm) -> Unit {
            override fun invoke(form: RegisterForm) {
                form.mem_Nick = fragment.form.mem_Nick
                form.mem_Pw = fragment.form.mem_Pw
                form.mem_KidFl = fragment.form.mem_KidFl
                form.mem_Skintype = fragment.skinType.toString()
                // Selected trouble ids sent as a comma-separated list
                form.mem_Skinpu = Gson().toJson(fragment.mSkinTroubleList).replace("[", "").replace("]", "")
                form.mem_Sex = fragment.form.mem_Sex
                form.mem_Year = fragment.form.mem_Year
            }

        }

        // The receiver is not used. It only returns the updater as a receiver-style lambda for
        // submit.
        private fun RegisterForm.update(fragment: InfoSkinFragment): RegisterForm.() -> Unit {
            return SkinFormUpdate(fragment)
        }
    }

    private fun displaySkinType() {
        val listType = SkinTypeModel.mocks()
        val margin = resources.getDimension(R.dimen.size_5)
        listType.forEach {
            // With a null root the view has no layout params until it is added to the group.
            val view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_skin_type, null)
            (view as RadioButton).apply {
                text = it.name
                tag = it
                id = it.id
                setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        buttonView.typeface = typefaceBold
                    } else {
                        buttonView.typeface = typefaceRegular
                    }
                }
            }

            // Adding the view to the RadioGroup gives it the group's default params. Only after
            // this can the cast below succeed and the right margin be set.
            skinTypeLayout.addView(view)
            val params = view.layoutParams as RadioGroup.LayoutParams
            params.rightMargin = margin.toInt()
        }
    }

    companion object {
        fun show(nav: Navigable, form: RegisterForm) {
            nav.animNavigate(R.id.infoSkinFragment, form.toBundle())
        }
    }

    private fun showSkinTroubleList(skinTroubleList: List<SkinTrouble>) {
        // The list can arrive more than once, so old boxes are cleared first, and with them the
        // ids they had checked.
        skinTroubleLayout.removeAllViews()
        mSkinTroubleList.clear()
        val padding = resources.getDimension(R.dimen.size_8).toInt()
        val margin = resources.getDimension(R.dimen.size_5)

        val paddingSide = resources.getDimension(R.dimen.size_12).toInt()
        val height = resources.getDimension(R.dimen.size_12).toInt()

        for (index in skinTroubleList.indices) {
            val checkBox = CheckBox(requireContext())
            checkBox.text = skinTroubleList[index].name
            checkBox.tag = skinTroubleList[index].id
            checkBox.setSingleLine(true)
            checkBox.setBackgroundResource(R.drawable.custom_radio_button)
            checkBox.buttonDrawable = null
            checkBox.setTextColor(resources.getColorStateList(R.color.text_radiobuton_state))
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_12))
            checkBox.includeFontPadding = false
            checkBox.typeface = typefaceRegular
            checkBox.setPadding(paddingSide, padding, paddingSide, padding)

            skinTroubleLayout.addView(checkBox, ViewGroup.LayoutParams(margin.toInt(), height))
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    buttonView.typeface = typefaceBold
                    // The tag holds the trouble id as an Int. remove() below deletes that value
                    // from the list, not the item at that index.
                    mSkinTroubleList.add(buttonView.tag as Int)
                } else {
                    buttonView.typeface = typefaceRegular
                    mSkinTroubleList.remove(buttonView.tag as Int)
                }

                // Re-evaluated on every toggle, so unchecking the last trouble disables Next
                // again.
                btNext.isEnabled = skinType != 0 && mSkinTroubleList.isNotEmpty()
            }
        }
    }
}
