/*
 * One image of a news feed entry, parsed by Gson from snake_case keys.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

data class FeedImage(
    val id: Int,
    @SerializedName("news_feed_id")
    val newsFeedId: Int,
    @SerializedName("image_link")
    val imageLink: String
)
