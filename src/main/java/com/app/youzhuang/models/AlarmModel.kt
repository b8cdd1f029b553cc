/*
 * Per-member alarm settings that Gson reads from the server's mala_ keys. Each category is stored
 * as an Int rather than a Boolean.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

/**
 * mala_No is this record's id and mala_memNo the member it belongs to. Every other field holds one
 * alarm category's value and defaults to 0.
 */
data class AlarmModel(
    @SerializedName("mala_No")
    var id: Int = 0,
    @SerializedName("mala_memNo")
    var memId: Int = 0,
    @SerializedName("mala_Follow")
    var follow: Int = 0,
    @SerializedName("mala_Comment")
    var comment: Int = 0,
    @SerializedName("mala_Review")
    var review: Int = 0,
    @SerializedName("mala_Pointuse")
    var pointUse: Int = 0,
    @SerializedName("mala_Event")
    var event: Int = 0,
    @SerializedName("mala_Be_contents")
    var beContents: Int = 0,
    @SerializedName("mala_Inq_reply")
    var inqReply: Int = 0,
    @SerializedName("mala_App_notice")
    var appNotice: Int = 0,
    @SerializedName("mala_Recommend")
    var recommend: Int = 0
)
