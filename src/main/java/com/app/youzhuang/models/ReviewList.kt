/*
 * Wraps a list of reviews in a single object.
 */
package com.app.youzhuang.models

data class ReviewList (
    val reviews: List<Review>
)
