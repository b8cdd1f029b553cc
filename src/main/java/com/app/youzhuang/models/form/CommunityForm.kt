/*
 * Mutable post form holding title, content, topic strings, attached products and image strings; it
 * extends Submitter and is Serializable.
 */
package com.app.youzhuang.models.form

import android.support.core.helpers.Submitter

import com.app.youzhuang.models.Product

import java.io.Serializable

/**
 * Java serialization of this form also serializes each Product in productList, so Product must be
 * Serializable too.
 */
class CommunityForm(
    var title: String = "",
    var content: String = "",
    var topics: ArrayList<String> = ArrayList(),
    var productList: List<Product> = ArrayList(),
    var save_status: Int = 1,
    var images:List<String> = ArrayList()

) : Submitter<CommunityForm>(), Serializable
