/*
 * Holds one comment as a Serializable data class whose comments field nests replies of the same
 * type, forming a tree.
 */
package com.app.youzhuang.models

import java.io.Serializable

/**
 * Callers may omit the fields that have defaults; comments starts as null, so readers must handle
 * null as well as an empty list.
 */
data class ArticleComment(
    val mem_SaveFileNm: String,
    val mem_FilePath: String,
    val mem_Nick: String,
    val mem_No: Int,
    val content: String,
    var thumbs_up_cnt: Int,
    var art_thumbs_up_cnt: Int,
    var add_time: String,
    var subcomment_count: Int?,
    var is_thumbs_up: Int,
    var comments: MutableList<ArticleComment>? = null,
    val is_author: Boolean = false,
    val comment_idx: Int = 0,
    val article_idx: Int,
    val save_type: Boolean = false,
    var last_comment_idx : Int = 1
) : Serializable
