/*
 * Holds one point-shop item as Gson reads it from JSON, with each property bound to its
 * ps_-prefixed server key.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so a key missing from the JSON leaves 0 or an empty string.
 */
data class PointShop(
	@SerializedName("ps_No")
	var id:Int = 0,

	@SerializedName("ps_ProductNm")
	var productName:String = "",

	@SerializedName("ps_brandNm")
	var brandName:String = "",

	@SerializedName("ps_SaveFileNm")
	var image: String = "",

	@SerializedName("ps_Category")
	var category: Int = 0,

	@SerializedName("ps_brandNo")
	var brandId: Int = 0,

	@SerializedName("ps_Start_date")
	var startDate:String = "",

	@SerializedName("ps_End_date")
	var endDate:String = "",

	@SerializedName("ps_contents")
	var content:String = "",

	@SerializedName("ps_FilePath")
	var filePath: String = ""
)
