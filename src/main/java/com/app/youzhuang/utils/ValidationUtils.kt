/*
 * Validation checks for form and comment input. Each one passes a string resource id or a literal
 * message to fail when a required list or text field is empty, and does nothing otherwise.
 */
package com.app.youzhuang.utils

import com.app.youzhuang.R
import com.app.youzhuang.extensions.fail
import com.app.youzhuang.models.form.CommunityForm
import com.app.youzhuang.models.form.ReportCommentForm
import com.app.youzhuang.models.form.ReviewForm

object ValidationUtils {

    fun checkTopic(list:ArrayList<String>){
        if (list.isEmpty()) fail(R.string.message_select_topic)
    }

    fun checkImage(list:ArrayList<String>){
        if (list.isEmpty()) fail(R.string.message_select_image)
    }

    fun checkCommunity(form:CommunityForm){
        if (form.title.isEmpty()) fail("Please enter title")
        if (form.content.isEmpty()) fail("Please enter content")
    }

    fun checkArticleComment(comment:String){
        if (comment.isEmpty()) fail("Please enter comment")
    }

    /**
     * fail is called for empty content before keyword_id is examined.
     */
    fun checkReviewProduct(form : ReviewForm){
        if (form.content.isEmpty()) fail(R.string.please_enter_your_comment )
        if (form.keyword_id.isEmpty()) fail(R.string.please_select_a_keyword )
    }

    fun checkCommunityComment(comment:String){
        if (comment.isEmpty()) fail("Please enter comment")
    }
    /**
     * Calls fail for an empty reason first, then for an empty files collection.
     */
    fun checkReportComment(form:ReportCommentForm){
        if (form.reason.isEmpty()) fail("Please select reason")
        if (form.files.isEmpty()) fail("Please select a picture")
    }

}
