package com.app.youzhuang.models.form

import android.net.Uri
import android.support.core.helpers.Submitter

import java.io.Serializable

/**
 * Form fields for registration. Every text field defaults to an empty string and the avatar
 * defaults to null, so a form can be built with no arguments and filled in step by step.
 * Serializable lets it be passed between screens.
 */
class RegisterForm(
    //会员昵称
    var mem_Nick: String = "",
    //密码
    var mem_Pw: String = "",
    //儿童身份
    var mem_KidFl: String = "",
    //皮肤类型
    var mem_Skintype: String = "",
    //选择皮肤类型的后文
    var mem_Skinpu: String = "",
    //性别
    var mem_Sex: String = "",
    //简介
    var mem_Profile: String = "",
    //会员出生年
    var mem_Year: String = "",
    //国家一级区域
    var country: String = "",
    //电话号码
    var phone: String = "",
    //验证码
    var verify_code: String = "",
    //收货人姓名
    var mem_Addname: String = "",
    //邮编
    var mem_Zipcode: String = "",
    //收货人地址
    var mem_Addr: String = "",
    //收货人地址负文
    var mem_Addrsub: String = "",
    //收货人电话号码
    var mem_Hp: String = "",
    //生日
    var birth: String = "",
    //头像 (a Uri is not Serializable, so the avatar is not passed on between screens)
    @Transient var image: Uri? = null
) : Submitter<RegisterForm>(), Serializable
