/*
 * Defines the member fields shared by subclasses. Gson maps the server's mem_ keys onto readable
 * property names, while token, birth and to_idx use their own names as keys. When a key is absent,
 * its field keeps the default, which is an empty string or zero except for skinTrouble, which
 * stays null.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

/**
 * Abstract, so instances come only from subclasses such as User, whose no-argument constructor
 * takes every default below.
 */
abstract class UserDetailModel(

    @SerializedName("mem_No")
    var id: Int = 0,
    var token: String = "",
    @SerializedName("mem_Email")
    var email: String = "",
    @SerializedName("mem_Nick")
    var username: String = "",
    @SerializedName("mem_Hp")
    var phone: String = "",
    @SerializedName("mem_Id")
    val memId: String = "",
    @SerializedName("mem_Sex")
    var sex: String = "",
    @SerializedName("mem_KidFl")
    var haveKid: String = "",
    @SerializedName("mem_Year")
    var year: String = "",
    var birth: String = "",
    @SerializedName("mem_Age")
    var age: String = "",
    @SerializedName("mem_Skintype")
    var skinType: Int = 0,
    @SerializedName("mem_Skinpu")
    var skinTrouble: String? = null,
    @SerializedName("mem_Addr")
    var address: String = "",
    @SerializedName("mem_Addname")
    var addName: String = "",
    @SerializedName("mem_Zipcode")
    var zipCode: String = "",
    @SerializedName("mem_Addrsub")
    var subAddress: String = "",
    @SerializedName("mem_Point")
    var point: Int = 0,
    @SerializedName("mem_Version")
    var version: String = "",
    @SerializedName("mem_SaveFileNm")
    var image: String = "",
    @SerializedName("mem_Profile")
    var intro: String = "",
    @SerializedName("mem_FilePath")
    var filePath: String = "",

    @SerializedName("to_idx")
    var to_idx:String = ""
)
