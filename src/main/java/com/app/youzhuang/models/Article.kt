/*
 * Holds one article's data as a Serializable data class; equality, hashCode and copy cover every
 * constructor field.
 */
package com.app.youzhuang.models

import java.io.Serializable

/**
 * Only the thumbs-up and store-up counts and flags are var, so they can change in place; those
 * counts may be null.
 */
data class Article(
    val art_No: Int, //art idx
    val store_idx: Int, // store idx
    val art_title: String,
    val mem_image: String,
    val mem_nick: String,
    val art_updateDt: String,
    val art_contentTxt: String,
    val art_coverImgPath: String,
    val art_coverImgFileName: String,
    val art_category: String,
    var art_thumbs_up_cnt: Int?,
    var art_store_up_cnt: Int?,
    var is_thumbs_up: Int,
    var is_store_up: Int,
    val art_readed_cnt: Int?,
    val art_comment_cnt: Int?,

    val save_type: Boolean
) : Serializable
