/*
 * Holds one skin test outcome as plain strings; the score bounds are strings too, so comparing
 * them needs parsing first.
 */
package com.app.youzhuang.models

data class SkinTestResult(
    val type: String,
    val category_CHN: String,
    val category_EN: String,
    val intro: String,
    val advice: String,
    val upper_score: String,
    val lower_score: String,
    val max_score: String
)
