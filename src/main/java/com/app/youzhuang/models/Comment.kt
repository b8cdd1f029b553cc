/*
 * Serializable comment record whose comments list holds replies of the same type, so a thread can
 * nest to any depth.
 */
package com.app.youzhuang.models

import java.io.Serializable

class Comment(
        val id: Int,
        val mem_SaveFileNm: String,
        val mem_FilePath: String,
        val mem_Nick: String,
        val content: String,
        val created_at: String,
        var heart_cnt: Int,
        var comment_cnt: Int?,
        var is_heart: Int,
        var comments: MutableList<Comment>? = null,
        val is_author: Boolean = false,
        val comment_idx: Int = 0,
        val community_idx: Int,
        val article_idx: Int,
        val save_type: Boolean = false,
        var page: Int = 0,
        val from_idx: Int = 0
) : Serializable
