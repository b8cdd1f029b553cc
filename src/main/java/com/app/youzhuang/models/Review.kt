/*
 * Holds one review with its author details, rating, keywords and images, and can be written
 * through Java serialization.
 */
package com.app.youzhuang.models

import java.io.Serializable

/**
 * Only like_cnt, is_like, is_heart and heart_cnt are var, so these counters and flags can change
 * after construction.
 */
data class Review (
    val review_id: Int,
    val mem_id: Int,
    val mem_nick: String,
    val mem_headimg_path: String,
    val mem_headimg_file: String,
    val mem_skin_type: String,
    val create_time: String,
    val content: String,
    val grade: Float,
    val keywords: ArrayList<String>,
    val img_path: String,
    val img_file: ArrayList<String>,
    var like_cnt: Int,
    val report_cnt: Int,
    var is_like: Boolean,
    var is_heart: Boolean,
    var heart_cnt: Int,
): Serializable
