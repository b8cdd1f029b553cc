/*
 * Generic response envelope: the payload may sit under data, response, the keys mapped to user,
 * userRegister or successValue, paginator or success, all typed T, beside the status, message and
 * error fields.
 */
package com.app.youzhuang.app.network

import com.google.gson.annotations.SerializedName

class ApiResponse<T>(
    val data: T? = null,
    val response: T? = null,
    @SerializedName("status value")
    val user: T? = null,
    @SerializedName("success value")
    val userRegister: T? = null,
    @SerializedName("success_value")
    val successValue: T? = null,

    @SerializedName("paginator")
    val paginator: T? = null,
    val status: String,
    var message: String?,
    var error_message: String?,
    var error_code: String?,
    var success: T?,
) {

}
