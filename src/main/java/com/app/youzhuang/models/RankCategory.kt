/*
 * Holds one category that Gson fills from cateone_ keys.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so the class gets a no-arg constructor and unset fields stay at their
 * defaults; type is matched by its own name.
 */
data class RankCategory(
    @SerializedName("cateone_No")
    var id: Int = 0,
    @SerializedName("cateone_Onedep")
    var oneDep: String = "",
    var type: Int = 0,
    @SerializedName("cateone_Name")
    var name: String = ""
)
