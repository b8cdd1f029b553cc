/*
 * Holds follower and following pages as LoadMoreResponse of Follower; either is null if its key is
 * missing.
 */
package com.app.youzhuang.models

import com.app.youzhuang.app.network.LoadMoreResponse
import com.google.gson.annotations.SerializedName

data class FollowerList(
    @SerializedName("my_Followers")
    var myFollowers: LoadMoreResponse<Follower>? = null,
    @SerializedName("my_Following")
    var myFollowing: LoadMoreResponse<Follower>? = null
)
