package com.app.youzhuang.views.fragment.profile

import com.app.youzhuang.models.form.RegisterForm

import kotlinx.android.synthetic.main.fragment_edit_profile.*

class SaveFormFiller(val outer: EditProfileFragment.EditProfileSaveListener) : (RegisterForm) -> Unit {
    // Overwrites nickname, sex, children, birth and intro with the screen's current values. This
    // includes a nickname that was never checked or was rejected.
    override fun invoke(form: RegisterForm) {
        form.mem_Nick = outer.outer.etNickName.text.toString();
        form.mem_Sex = outer.outer.sex
        form.mem_KidFl = outer.outer.haveChild
        form.birth = outer.outer.etAge.text.toString()
        form.mem_Profile = outer.outer.etIntro.text.toString()
    }

}
