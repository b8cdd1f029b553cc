package com.app.youzhuang.models.form

import android.support.core.helpers.Submitter

import java.io.Serializable

/**
 * A product review to save (content, grade, keyword ids, photo paths) or, through limit, offset
 * (a page index from 0) and orderby_like (1 most liked first, -1 newest first), a page of reviews.
 */
class ReviewForm(
    var product_id: Int = 0,
    var content: String = "",
    var grade: Int = 0,
    var keyword_id: List<String> = arrayListOf(),
    var files: List<String> = arrayListOf(),
    var limit: Int = 10,
    var offset: Int = 0,
    var orderby_like: Int = 1
) : Submitter<ReviewForm>(), Serializable
