/*
 * Holds a comment report; the comment, article and community indexes default to 0, files starts
 * empty, and save_status defaults to 1.
 */
package com.app.youzhuang.models.form

import android.support.core.helpers.Submitter

import java.io.Serializable

class ReportCommentForm(
    var comment_idx: Int = 0,
    var content: String = "",
    var files: List<String> = arrayListOf(),
    var reason: String = "",
    var save_status: Int = 1,
    var article_idx: Int = 0,
    var community_idx: Int = 0
) : Submitter<ReportCommentForm>(), Serializable
