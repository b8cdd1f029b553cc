/*
 * Edits the user's profile. loadData requests the profile, and observeData fills the form when it
 * arrives and also reacts to nickname checks and to a successful save. The sex and haveChild
 * fields hold the radio selections, and skinTrouble holds the checked skin-trouble ids. Saving
 * goes through EditProfileSaveListener and SaveFormFiller, which copy screen values into
 * viewModel.updateProfileForm before updateProfile is called. The avatar flow writes into that
 * same form through CameraClickListener and CameraChoiceHandler.
 */
package com.app.youzhuang.views.fragment.profile

import android.graphics.Typeface
import android.support.core.annotations.LayoutId
import android.support.core.extensions.call
import android.support.core.extensions.observe
import android.support.core.functional.Navigable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.annotations.MainBottomBarOption
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.extensions.navigateUp
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.models.SkinTrouble
import com.app.youzhuang.models.SkinTypeModel
import com.app.youzhuang.models.User
import com.app.youzhuang.viewmodels.AuthorViewModel
import com.app.youzhuang.views.dialogs.BirthDatePickerDialog
import com.app.youzhuang.views.dialogs.ChooseAvatarDialog
import com.app.youzhuang.views.dialogs.ChooseYearDialog

import kotlinx.android.synthetic.main.fragment_edit_profile.*

@LayoutId(R.layout.fragment_edit_profile)
@ActionBarOptions(title = R.string.text_edit_my_info, back = true, visible = true, visibleHome = false)
@MainBottomBarOption(visible = false)
class EditProfileFragment : AppFragment<AuthorViewModel>() {

    // The default matches rbMale, the button chosen for any sex other than "女". The rgGender
    // listener updates it, and SaveFormFiller copies it into mem_Sex.
    var sex: String = "男"
    private var skinType: Int = 0
    // Holds "y" or "n", set by the rgHaveChildren listener and saved as mem_KidFl.
    var haveChild = "n"
    private var skinTroubleParent = HashSet<Int>()
    // Ids of the checked skin-trouble boxes. showSkinTroubleList uses it to pre-check boxes, and
    // each box's listener adds or removes its own tag.
    private var skinTrouble = HashSet<Int>()
    // Assigned in initView and read by every listener and list builder below, so none of them may
    // run before initView or a lateinit error is thrown.
    private lateinit var typefaceRegular : Typeface
    private lateinit var typefaceBold : Typeface

    // Built lazily on the first camera click; context!! throws if the fragment is detached at that
    // moment.
    private val chooseAvatarDialog : ChooseAvatarDialog by lazy {
        ChooseAvatarDialog(context!!)
    }

    private val chooseYearDialog: ChooseYearDialog by lazy {
        ChooseYearDialog(context!!)
    }


    // Assigned only when a profile response with info arrives. checkCondition reads it, so calling
    // that earlier throws.
    internal lateinit var userModel: User

    private val datePickerDialog : BirthDatePickerDialog by lazy {
        BirthDatePickerDialog(appActivity);
    }


    override fun initView() {
        super.initView()
        typefaceRegular = ResourcesCompat.getFont(context!!, R.font.notosanscjkkr_regular)!!
        typefaceBold = ResourcesCompat.getFont(context!!, R.font.notosanscjkkr_bold)!!
        // The birth date picker opens from etAge.
        datePickerDialog.setupClickWithView(etAge)
    }


    override fun loadData() {
        super.loadData()
        // The result arrives in the getProfileUpdateSuccess observer below.
        viewModel.getProfileUpdate.call()
    }

    override fun observeData() {
        super.observeData()
        // If res or res.info is null, nothing is filled in and userModel stays unassigned.
        viewModel.getProfileUpdateSuccess.observe(this) { res ->
            res?.info?.let { user ->
                    userModel = user
                    etAge.setText(user.birth)
                    tvEmail.text = user.email
                    etNickName.setText(user.nickname)
                    // Checking a button fires the rgGender listener, so sex and the bold typeface
                    // follow the loaded value; null or unknown values fall back to male.
                    if (user.sex == "女") {
                        rgGender.check(R.id.rbFemale)
                    } else {
                        rgGender.check(R.id.rbMale)
                    }

                    // Only "y" counts as having children; anything else, null included, selects
                    // rbNone.
                    if (user.haveKid == "y") {
                        rgHaveChildren.check(R.id.rbHasExist)
                    } else {
                        rgHaveChildren.check(R.id.rbNone)
                    }
                    etIntro.setText(user.profile)

                    val url = "https://api.app-backend.example" + user.headimg_path + user.headimg_file
                    ivAvatar.setAvatarUser(url)
                }
            }

        // On success the loading flag is cleared, a profile refresh event is sent, and the screen
        // closes.
        viewModel.updateProfileSuccess.observe(this) {
            toast("Update info success")
            viewModel.loading.value = false
            appEvent.refreshProfile.call()
            navigateUp()
        }

        viewModel.checkNickNameSuccess.observe(this) { res->
            tvStateNickName.visibility = View.VISIBLE
            // A status of 1 marks the nickname as taken and colours it orange. Any other value
            // accepts it and writes it into the form. A null status shows the label without
            // changing its text.
            res?.nicknameStatus?.let {
                if(it == 1) {
                    tvStateNickName.text = getString(R.string.text_unavailable_nickname)
                    tvStateNickName.setTextColor(ContextCompat.getColor(context!!, R.color.sunsetOrange))
                    etNickName.setBackgroundResource(R.drawable.bg_edittext_line_sunset_orange)

                } else {
                    viewModel.updateProfileForm.mem_Nick = etNickName.text.toString()
                    etNickName.setBackgroundResource(R.drawable.bg_edittext_line_jungle_green)
                    tvStateNickName.text = getString(R.string.text_available_nickname)
                    tvStateNickName.setTextColor(ContextCompat.getColor(context!!, R.color.jungleGreen))
                }
            }
        }
    }
    override fun setListener() {
        super.setListener()

        // Each check bolds the chosen button, un-bolds the other and records the value that
        // SaveFormFiller later copies.
        rgGender.setOnCheckedChangeListener { radioGroup, id ->
            when(id) {
                R.id.rbFemale -> {
                    rbFemale.typeface = typefaceBold
                    rbMale.typeface = typefaceRegular
                    sex = "女"
                }
                R.id.rbMale -> {
                    rbFemale.typeface = typefaceRegular
                    rbMale.typeface = typefaceBold
                    sex = "男"
                }
            }
        }

        rgHaveChildren.setOnCheckedChangeListener{ radioGroup,  id ->
            when(id) {
                R.id.rbHasExist -> {
                    rbHasExist.typeface = typefaceBold
                    rbNone.typeface = typefaceRegular
                    haveChild = "y"
                }
                R.id.rbNone -> {
                    rbHasExist.typeface = typefaceRegular
                    rbNone.typeface = typefaceBold
                    haveChild = "n"
                }
            }
        }


        // Copies the screen values into updateProfileForm, then sends the update.
        btSave.setOnClickListener(EditProfileSaveListener(outer = this))


        tvCheckNickName.setOnClickListener {
            viewModel.checkNickName.value = etNickName.text.toString()
        }

        var skipClick = 0
        tvCheckNickName.setOnClickListener {
            if(skipClick == 0) {
                skipClick = 1;
            }
            viewModel.checkNickName.value = etNickName.text.toString()
        }

        // Opens the avatar dialog, whose choice is handled by CameraChoiceHandler.
        ibCamera.setOnClickListener(CameraClickListener(outer = this))
    }

    // Rebuilds the skin-type RadioGroup from SkinTypeModel.mocks(). Each button's id is its item
    // id, so the group listener stores the item id in skinType. For example, selectedId 3
    // pre-checks the item whose id is 3.
    fun showSkinType(selectedId: Int) {
        skinTypeLayout.removeAllViews()
        var lstSkinType = SkinTypeModel.mocks()

        skinTypeLayout.setOnCheckedChangeListener { radioGroup, id ->
            skinType = id
            btSave.isEnabled = checkCondition()
        }

        val skinTypeMarginRight = resources.getDimension(R.dimen.size_5)
        for (item in lstSkinType) {
            val button: RadioButton = LayoutInflater.from(context)
                .inflate(R.layout.layout_skin_type, null) as RadioButton

            button.text = item.name
            button.tag = item
            button.id = item.id
            // This runs before the button's own listener is attached, so the bold typeface has to
            // be set here by hand.
            if(item.id == selectedId) {
                button.isChecked = true
                button.typeface = typefaceBold
            }

            button.setOnCheckedChangeListener { btn, isChecked ->
                if(isChecked) {
                    btn.typeface = typefaceBold
                } else {
                    btn.typeface = typefaceRegular
                }
            }

            skinTypeLayout.addView(button)
            // The layout params are read after addView because the group assigns its own
            // RadioGroup.LayoutParams when the child is added.
            var layoutParams = button.layoutParams as (RadioGroup.LayoutParams)
            layoutParams.rightMargin = skinTypeMarginRight.toInt()
        }
    }


    // Rebuilds one CheckBox per SkinTrouble, with the trouble id kept in the tag. Boxes whose id
    // is already in skinTrouble start checked and bold.
    fun showSkinTroubleList(skinTroubleList: ArrayList<SkinTrouble> ) {
        skinTroubleLayout.removeAllViews()
        val verticalPadding = this.resources.getDimension(R.dimen.size_8).toInt()
        val checkBoxMarginRight = resources.getDimension(R.dimen.size_5)
        val checkBoxPaddingHorizontal = resources.getDimension(R.dimen.size_12).toInt()
        val checkBoxHeight =  resources.getDimension(R.dimen.size_12).toInt()

        var i = 0
        while (i < skinTroubleList.size ) {
            val checkBox = CheckBox(context)
            checkBox.text = skinTroubleList[i].name
            checkBox.tag = skinTroubleList[i].id

            checkBox.isSingleLine = true
            checkBox.setBackgroundResource(R.drawable.custom_radio_button)
            checkBox.setButtonDrawable(null)

            checkBox.setTextColor(this.resources.getColorStateList(R.color.text_radiobuton_state))
            checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_size_12))
            checkBox.setIncludeFontPadding(false)
            checkBox.typeface = typefaceRegular
            // This is set before the change listener is attached, so rebuilding the list does not
            // add to or remove from skinTrouble.
            if(skinTrouble.contains(skinTroubleList[i].id)) {
                checkBox.isChecked = true
                checkBox.typeface = typefaceBold
            }

            checkBox.setPadding(checkBoxPaddingHorizontal, verticalPadding, checkBoxPaddingHorizontal, verticalPadding)
            skinTroubleLayout.addView(
                checkBox,
                ViewGroup.LayoutParams(checkBoxMarginRight.toInt(), checkBoxHeight)
            )

            // Toggling keeps skinTrouble in step with the boxes and re-evaluates whether Save is
            // enabled.
            checkBox.setOnCheckedChangeListener { cb, isChecked ->
                if(isChecked) {
                    cb.typeface = typefaceBold
                     skinTrouble.add(cb.tag as Int)
                } else {
                    cb.typeface = typefaceRegular
                    skinTrouble.remove(cb.tag as Int)
                }
                btSave.isEnabled = checkCondition()
            }
            i++
        }
    }

    // Returns true when the nickname differs from userModel.username and is 2 to 12 characters
    // long, or when etAge differs from userModel.year. For example, a one-character nickname with
    // an unchanged year gives false, while "ab" against the username "abc" gives true.
    fun checkCondition() : Boolean {
        return (etNickName.text.toString() != userModel.username &&
                etNickName.text.toString().length in 2..12) ||
                etAge.text.toString() != userModel.year
    }


    companion object {
        /**
         * Navigates to this fragment's destination using the animated navigation extension.
         */
        fun show(nav: Navigable) {
            nav.animNavigate(R.id.editProfileFragment)
        }
    }

    class EditProfileSaveListener(val outer: EditProfileFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            // Fills the form first so that updateProfile sends the current screen values.
            SaveFormFiller(this).invoke(outer.viewModel.updateProfileForm)

            outer.appEvent.refreshProfile.call() // update profile in main
            outer.viewModel.updateProfile(outer.viewModel.updateProfileForm)
        }
    }

    class CameraClickListener(val outer: EditProfileFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            // Adds the three options and shows the dialog, then hands the selected choice to
            // CameraChoiceHandler.
            outer.chooseAvatarDialog.addOption("Gallery", R.drawable.ic_chose_gallery)
            outer.chooseAvatarDialog.addOption("Camera", R.drawable.ic_chose_camera)
            outer.chooseAvatarDialog.addOption("Delete current photo", R.drawable.ic_chose_kill)
            outer.chooseAvatarDialog.show();
            outer.chooseAvatarDialog.onOptionClick(CameraChoiceHandler(this))
        }
    }

}
