/*
 * A follow relation parsed by Gson and extending UserDetailModel; exists has no @SerializedName,
 * so it maps to the JSON key exists.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

data class Follower(
    @SerializedName("foll_No") var followID: Int = 0,
    @SerializedName("foll_FwerNo") var followerId: Int = 0,
    @SerializedName("foll_FingNo") var followingId: Int = 0,
    @SerializedName("status_value") var status: Int = 1,
    @SerializedName("is_follow") var isFollow: Int = 0,
    var exists: Boolean = false
) : UserDetailModel()
