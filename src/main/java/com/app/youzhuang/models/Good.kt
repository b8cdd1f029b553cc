/*
 * Holds one goods entry; point is kept as text, while stock is a whole number.
 */
package com.app.youzhuang.models

data class Good(
    val id: Int,
    val name: String,
    val image_path: String,
    val image_file: String,
    val point: String,
    val stock: Int,
    val image_detail_file: String,
)
