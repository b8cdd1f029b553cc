/*
 * Banner record whose server field names map to properties through Gson SerializedName
 * annotations.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

data class Banner(
    @SerializedName("ban_No")
    var id: Int = 0,
    @SerializedName("ban_Title")
    var title: String = "",
    @SerializedName("ban_SaveFileNm")
    var image: String = "",
    @SerializedName("ban_ImgPath")
    var filePath: String = "",
    var imageLocal: Int = 0,
    var ban_Url: String = ""
)
