/*
 * Adds a reviewer id, text, review count and like count to UserDetailModel, read by Gson from
 * server keys.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

/**
 * statusFollow has no annotation, so Gson matches it by its field name.
 */
data class Reviewer (
    @SerializedName("sno")
    var reviewerId: Int = 0,
    @SerializedName("re_Goods")
    var content: String = "",
    @SerializedName("review_cnt")
    var numberReview: Int = 0,
    @SerializedName("like_cnt")
    var numberFavorite: Int = 0,
    var statusFollow: Int = 0
): UserDetailModel()
