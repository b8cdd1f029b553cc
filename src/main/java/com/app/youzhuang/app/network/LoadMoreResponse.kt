/*
 * Paged list envelope: items arrive under one of list, data, community, product_list or alarm, and
 * the other fields carry page numbers, counts and page URLs.
 */
package com.app.youzhuang.app.network

import com.google.gson.annotations.SerializedName

class LoadMoreResponse<T> {

    /**
     * A no-argument constructor exists, so Gson runs these initializers, and a key absent from the
     * JSON keeps its 0, empty-string or null default.
     */
    var last_store_id: Int? = 0

    var count = 0
    var list: List<T>? = null
    var data: List<T>? = null
    var community: List<T>? = null
    var product_list: List<T>? = null

    @SerializedName("current_page")
    var currentPage: Int = 0

    @SerializedName("first_page_url")
    var firstPageUrl = ""

    var from = 0

    @SerializedName("last_page")
    var lastPage = 0

    @SerializedName("last_page_url")
    var lastPageUrl = ""

    @SerializedName("next_page_url")
    var nextPageUrl = ""


    @SerializedName("per_page")
    var perPage = 0

    @SerializedName("prev_page_url")
    var prevPageUrl: String = ""

    var to = 0
    var total = 0

    var path: String = ""

    var alarm: List<T>? = null

    var last_comment_idx = 0
}
