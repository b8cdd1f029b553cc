/*
 * Unread counts for messages, subscribers and friend requests, read from snake_case JSON keys.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

data class AlertNumber(
    @SerializedName("new_messages")
    val newMessage: Int = 0,
    @SerializedName("new_subscribers")
    val newSubscriber: Int = 0,
    @SerializedName("new_friends")
    val newFriendRequest: Int = 0
)
