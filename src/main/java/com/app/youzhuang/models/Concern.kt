/*
 * Describes one Concern record as plain data: its text, file and keyword strings, author details,
 * and like, comment, collection and review counts, which are kept as nullable strings rather than
 * numbers.
 */
package com.app.youzhuang.models

import java.io.Serializable

/**
 * The data class's equals and hashCode read every constructor property, including the var counts
 * and flags, so changing them after construction changes equality. Java serialization of an
 * instance also needs every property type to be serializable.
 */
data class Concern(
        val idx: Int,
        val from_idx: Int,
        val title: String,
        val content: String,
        val files: String?,
        val topics: String?,
        val files_old: String,
        val kewords: String,
        val product_idxs: String?,
        val status: String,
        val mem_Nick: String,
        val mem_SaveFileNm: String,
        val mem_FilePath: String,
        val file_path: String,
        var heart_cnt: String?,
        var comment_cnt: String?,
        var collection_cnt: String?,
        val review_cnt: String?,
        var is_heart: Int,
        var is_store: Int,
        val save_type: Boolean,
        val created_at: String
): Serializable
