/*
 * Holds review keywords in a LinkedHashMap, which keeps entries in insertion order.
 */
package com.app.youzhuang.models

data class ReviewKeyword (
    val keywords: LinkedHashMap<String, String>,
)
