/*
 * Holds a profile response. It has up to three User objects under member_info, member and info, a
 * list of skin troubles, and separate counters for followers, followings, analyses, news, events,
 * reviews and scraps.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

class UserProfile {
    /**
     * Each of the three User fields stays null when its key is missing, while the list and
     * counters fall back to empty and zero.
     */
    @SerializedName("member_info")
    var userInfo: User? = null
    @SerializedName("member")
    var member: User? = null
    @SerializedName("info")
    var info: User? = null
    @SerializedName("skin")
    var skinTroubleList: ArrayList<SkinTrouble> = arrayListOf()

    @SerializedName("follower")
    var followerCount : Int = 0

    @SerializedName("following")
    var followingCount : Int = 0

    @SerializedName("analysis_count")
    var analysisCount : Int = 0
    /**
     * hit_cnt has no SerializedName, so Gson matches the JSON key hit_cnt by the field name
     * itself.
     */
    var hit_cnt : Int = 0


    @SerializedName("news_cr_count")
    var newsCrCount : Int = 0

    @SerializedName("event_call_count")
    var eventCallCount : Int = 0

    @SerializedName("news_re_count")
    var newsReCount : Int = 0

    @SerializedName("my_event_count")
    var myEventCount : Int = 0

    @SerializedName("review_count")
    var reviewCount : Int = 0

    @SerializedName("product_scrap_count")
    var productScrapCount : Int = 0

    @SerializedName("review_scrap_count")
    var reviewScrapCount : Int = 0

}
