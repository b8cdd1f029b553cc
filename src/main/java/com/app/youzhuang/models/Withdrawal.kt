/*
 * Immutable withdrawal record that Gson fills from snake_case JSON keys; the timestamps and
 * transaction id stay raw strings and amount is a Double.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

class Withdrawal(
    val id: Int,
    @SerializedName("user_id")
    val userId: Int,
    @SerializedName("content_creator_id")
    val contentCreatorId: Int,
    @SerializedName("transaction_id")
    val transactionId: String,
    val description: String,
    val amount: Double,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("updated_at")
    val updatedAt: String
)
