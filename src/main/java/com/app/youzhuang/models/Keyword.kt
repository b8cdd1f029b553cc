/*
 * Holds a search keyword read from key_No and key_Name, with count, history and list fields, plus
 * sample labels.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists and keys absent from the JSON
 * keep these defaults.
 */
data class Keyword(
    @SerializedName("key_No")
    var id: Int = 0,

    @SerializedName("key_Name")
    var name: String = "",
    var keyword: String = "",
    var cnt: Int = 0,
    var history: String? = null,
    @SerializedName("keywords")
    var keywords: List<String>? = null
) {

    companion object {

        /**
         * Returns plain strings, not Keyword objects: a fresh list of eight labels, with 去角质
         * appearing twice.
         */
        fun mocks(): MutableList<String> {
            val keywords: MutableList<String> = mutableListOf()

            keywords.add("无")
            keywords.add("补水保湿")
            keywords.add("去角质")
            keywords.add("去角质")
            keywords.add("去黑头")
            keywords.add("抗痘消炎")
            keywords.add("抗皱紧致")
            keywords.add("淡斑祛斑")

            return keywords
        }

    }
}
