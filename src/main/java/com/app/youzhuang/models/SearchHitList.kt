/*
 * Pairs the hit total with the list of hits, each wrapping one Product.
 */
package com.app.youzhuang.models

data class SearchHitList(
    val total: SearchTotal,
    val hits: List<SearchSource>
)
