/*
 * Pairs a paged product result with a category list.
 */
package com.app.youzhuang.models

import com.app.youzhuang.app.network.LoadMoreResponse
import com.google.gson.annotations.SerializedName

class ProductSearch {
    /**
     * With no SerializedName, Gson reads this from the key list.
     */
    var list: LoadMoreResponse<Product>? = null
    @SerializedName("keyword_cate_list")
    var keywordCateList:ArrayList<Category> = arrayListOf()
}
