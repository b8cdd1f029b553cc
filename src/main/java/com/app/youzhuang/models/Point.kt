/*
 * Holds a current point balance plus optional lists of saved and used point entries.
 */
package com.app.youzhuang.models

data class Point(
    val now_point: Int,
    val save_point: ArrayList<PointDetail>?,
    val use_point: ArrayList<PointDetail>? = null
)
