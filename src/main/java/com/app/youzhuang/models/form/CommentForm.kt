/*
 * Mutable comment form that extends Submitter and is Serializable, so whole instances can go
 * through Java serialization.
 */
package com.app.youzhuang.models.form

import android.support.core.helpers.Submitter

import java.io.Serializable

class CommentForm(
    var comment_idx: Int = 0,
    var community_idx: Int = 0,
    var title: String = "",
    var content: String = "",
    var to_idx: Int = 0,
    var save_status: Int = 1

) : Submitter<CommentForm>(), Serializable
