/*
 * Holds a skin test type status and a score, both as plain integers.
 */
package com.app.youzhuang.models

data class SkinTestCheck(
    val test_type_status: Int,
    val score: Int
)
