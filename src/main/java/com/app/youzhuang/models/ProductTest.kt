/*
 * Immutable record with no defaults, so every field must be passed in.
 */
package com.app.youzhuang.models

data class ProductTest(
    val id: Int,
    val name: String,
    val image_path: String,
    val image_file: String
)
