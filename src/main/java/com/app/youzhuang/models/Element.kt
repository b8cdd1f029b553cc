/*
 * Holds one record as an immutable value, with equality, hashing, copy and toString generated from
 * all seventeen constructor fields.
 */
package com.app.youzhuang.models

import java.io.Serializable

/**
 * Serializable lets instances go through Java serialization, and every field type here already
 * supports it.
 */
data class Element(
    val id: Int ,
    val name: String ,
    val eng_name: String ,
    val risk: Int ,
    val use: String ,
    val content: String ,
    val skill_kangziwaixian: Boolean ,
    val skill_meibai: Boolean ,
    val skill_gaishanzhouwen: Boolean ,
    val ele_name: String ,
    val ele_EngNm: String ,
    val ele_Content: String ,
    val ele_Riskclass: String ,
    val ele_Mixuse: String ,
    val ele_Oily_skin: String ,
    val ele_Dry_skin: String ,
    val ele_Sensitive_skin: String
):Serializable
