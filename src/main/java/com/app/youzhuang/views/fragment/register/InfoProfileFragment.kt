/*
 * Collects the sex, child and birth-year step of sign-up into a RegisterForm taken from the
 * fragment arguments, then hands that form on to InfoSkinFragment. setListener wires everything:
 * the radio group and checkbox update two local codes, the age field opens a year picker, and the
 * next button copies the codes and the field text into the form.
 */
package com.app.youzhuang.views.fragment.register

import android.support.core.annotations.LayoutId
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable

import androidx.core.content.res.ResourcesCompat

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.models.form.RegisterForm
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.dialogs.ChooseYearDialog
import com.app.youzhuang.views.fragment.webview.WebviewFragment

import kotlinx.android.synthetic.main.fragment_info_profile.*

@LayoutId(R.layout.fragment_info_profile)
@ActionBarOptions(title = R.string.text_sign_up,visible = true, visibleHome = false)
class InfoProfileFragment : AppFragment<AuthorViewModel>() {

    internal val chooseYearDialog by lazy {
        ChooseYearDialog(context!!)
    }

    // Defaults used when the user never changes the radio group or checkbox, since the listeners
    // only fire on changes.
    private var sex = "w"
    private var haveChild = "n"
    // Looked up under the class name as key; a missing argument makes the cast fail on first
    // access.
    private val form by lazy {
        arguments?.get(RegisterForm::class.java.name) as RegisterForm
    }

    override fun setListener() {
        super.setListener()

        btNext.setOnClickListener {
            // The same form object is updated and passed on, so fields from earlier steps travel
            // with it.
            form.mem_Sex = sex
            form.mem_KidFl = haveChild
            form.mem_Year = etAge.text.toString()
            InfoSkinFragment.show(this,form)
        }

        val fontRegular = ResourcesCompat.getFont(context!!,R.font.notosanscjkkr_regular)
        val fontBold = ResourcesCompat.getFont(context!!,R.font.notosanscjkkr_bold)
        // Any other id leaves sex unchanged.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rbFemale -> {
                    rbFemale.typeface = fontBold
                    rbMale.typeface = fontRegular
                    sex = "w"
                }
                R.id.rbMale -> {
                    rbFemale.typeface = fontRegular
                    rbMale.typeface = fontBold
                    sex = "m"
                }
            }

        }
        cbHaveChildren.setOnCheckedChangeListener { buttonView, isChecked ->
               haveChild = if (isChecked) "y" else "n"
        }
        etAge.setOnClickListener {
            // btNext reads this text back as mem_Year, so it is empty if no year was picked.
            chooseYearDialog.show { etAge.setText(it.toString()) }
        }

        tvLoginHelp.setOnClickListener {
            WebviewFragment.show(this,R.string.text_faq to "https://api.skincare-app.example/mypage/faq")
        }
    }

    companion object {
        fun show(nav: Navigable,form : RegisterForm) {
            // The form is bundled here so the lazy form lookup above can find it.
            nav.animNavigate(R.id.infoProfileFragment,form.toBundle())
        }
    }
}
