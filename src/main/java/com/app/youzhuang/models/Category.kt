/*
 * Serializable category record read through Gson; categories holds child names as plain strings
 * and stays null when no value is set.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Category(
    @SerializedName("cateone_No")
    var cateoneNo: Int = 0,
    @SerializedName("pro_catehiNo")
    var proCatehiNo: String = "",
    @SerializedName("cateone_Onedep")
    var cateoneOnedep: String = "",
    @SerializedName("cateone_Name")
    var cateoneName: String = "",
    @SerializedName("category")
    var categories: List<String>? = null
) : Serializable
