/*
 * Carries the hit count in value, plus a max_score that is nullable.
 */
package com.app.youzhuang.models

data class SearchTotal(
    val value: Int,
    val max_score: Int?
)
