/*
 * Fills the review form on submit with the product id, comment text, photo paths in mImageList's
 * value order, selected keyword IDs and the star rating truncated to an Int (4.5 becomes 4).
 */
package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.models.form.ReviewForm
import kotlinx.android.synthetic.main.fragment_comment_product.*

internal class SubmitReviewFormLambda(private val fragment: CommentProductFragment) : (ReviewForm) -> Unit {
    override fun invoke(form: ReviewForm) {
        form.product_id = fragment.mProduct.id
        form.content = fragment.etComment.text.toString()
        form.files = fragment.mImageList.values.toMutableList()
        form.keyword_id = fragment.mKeywords
        form.grade = fragment.ratingBar.rating.toInt()
    }
}
