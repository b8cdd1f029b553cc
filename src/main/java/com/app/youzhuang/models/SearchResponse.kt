/*
 * Outermost search result, nested as response, then hits, then each hit's Product.
 */
package com.app.youzhuang.models

data class SearchResponse(
    val response: SearchProduct
)
