/*
 * Holds the product properties shared by concrete product models. Gson maps them from the server's
 * pro_ keys through the SerializedName annotations. Serializable lets subclass instances travel in
 * Intent extras or Bundles.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * skinTrouble is the only nullable property, so a JSON null is allowed there. heartCnt reads
 * heart_cnt. type, source and tag carry no annotation, so Gson matches them by their property
 * names.
 */
abstract class AProduct(
    @SerializedName("pro_No")
    var productId: Int = 0,
    @SerializedName("pro_BrandNo")
    var brandId: Int = 0,
    @SerializedName("pro_BrandNm")
    var brandName: String = "",
    @SerializedName("pro_SaveFileNm")
    var imageUrl: String = "",
    @SerializedName("pro_ProductNm")
    var productName: String = "",
    @SerializedName("pro_UploadFileNm")
    var fileName: String = "",
    @SerializedName("pro_FilePath")
    var filePath: String = "",
    @SerializedName("pro_SkinpuNm")
    var skinTrouble: String? = "",
    @SerializedName("pro_ReviewCnt")
    var numberReview: Int = 0,
    @SerializedName("pro_ScrapCnt")
    var numberFavorite: Int = 0,
    @SerializedName("pro_AvgGrade")
    var rating: Float = 0f,
    @SerializedName("pro_AvgGradeCnt")
    var ratingCount: Int = 0,
    @SerializedName("pro_Volume_unit")
    var volumeUnit: String = "",
    @SerializedName("pro_Price")
    var price: Int = 0,
    @SerializedName("heart_cnt")
    var heartCnt: Int = 0,
    var type: String = "",
    var source: String = "",
    var tag: String = ""
) : Serializable
