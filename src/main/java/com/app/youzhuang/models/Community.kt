/*
 * Holds one community post: author, content, files, and counts stored as nullable strings;
 * like/store flags and three counts are var so they can change in place.
 */
package com.app.youzhuang.models

import java.io.Serializable

/**
 * Java serialization also needs whatever topics holds to be serializable.
 */
data class Community(
    val idx: Int,
    val mem_No: Int,
    val title: String,
    val content: String,
    val files: ArrayList<String>?,
    val file: String?,
    val topics: Any?,
    val files_old: String,
    val kewords: String,
    val product_idxs: ArrayList<String>?,
    val status: String,
    val mem_Nick: String,
    val mem_SaveFileNm: String,
    val mem_FilePath: String,
    val file_path: String,
    var heart_cnt: String?,
    var comment_cnt: String?,
    var collection_cnt: String?,
    val review_cnt: String?,
    var is_heart : Boolean,
    var is_store : Boolean,
    val save_type: Boolean,
    val created_at: String
) : Serializable
