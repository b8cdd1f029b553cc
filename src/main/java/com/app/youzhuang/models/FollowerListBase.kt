/*
 * Gson fills the follower total and the nested follow list from the response's JSON keys.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

data class FollowerListBase(
    @SerializedName("total_follow")
    var totalFollow: Int = 0,
    @SerializedName("follow_list")
    var response: FollowerList? = null
)
