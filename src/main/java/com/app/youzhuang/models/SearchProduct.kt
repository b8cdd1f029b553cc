/*
 * Wraps a SearchHitList as hits, one level below SearchResponse in the result.
 */
package com.app.youzhuang.models

data class SearchProduct(
    val hits: SearchHitList
)
