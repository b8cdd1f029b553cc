/*
 * Maps the JSON key _source to a Product, so each hit yields one product.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

data class SearchSource(
    @SerializedName("_source")
    val source: Product
)
