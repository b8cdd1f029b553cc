/*
 * Wraps a whole list of Good entries under a single goods property.
 */
package com.app.youzhuang.models

data class GoodPoint(
    val goods: List<Good>,
)
