/*
 * Adds profile fields to the member fields of UserDetailModel: nickname, nickname status, profile
 * text, head image path and file, and a skin type list.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

class User : UserDetailModel() {
    var idx : Int = 0
    @SerializedName("nickname_status")
    var nicknameStatus : Int = 0
    var nickname : String = ""
    var profile : String  = ""
    var headimg_path : String  = ""
    var headimg_file : String  = ""
    var skin_type : ArrayList<String> = arrayListOf()

}
