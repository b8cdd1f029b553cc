/*
 * Describes one stored payment method, mapping snake_case JSON keys to camelCase properties with
 * Gson; account, name and routing number may be null.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

data class Payment(
    val id: Int,
    @SerializedName("user_id") val userId: Int,
    @SerializedName("payment_type") val paymentType: Int,
    val account: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("routing_number") val routingNumber: String?,
    @SerializedName("is_default") val isDefault: Boolean
)
