/*
 * Product summary with store id, brand, grade, review and heart counts, and image path and file.
 */
package com.app.youzhuang.models

data class SProduct(
    val store_id: Int,
    val id: Int,
    val name: String,
    val brand: String,
    val grade: Float,
    val review_cnt: Int,
    val heart_cnt: Int,
    val img_path: String,
    val img_file: String
)
