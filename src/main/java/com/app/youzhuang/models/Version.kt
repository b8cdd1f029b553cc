/*
 * Gson-mapped version record: each property reads a snake_case JSON key, only nowVersion is
 * nullable, and every field has a default.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

data class Version(
    @SerializedName("now_version")
    var nowVersion: String? = "",
    @SerializedName("latest_version")
    var latestVersion: String = "",
    @SerializedName("os")
    var os: String = "",
    @SerializedName("version")
    var version: String = "",
    @SerializedName("update_type")
    var updateType: Int = 0
)
