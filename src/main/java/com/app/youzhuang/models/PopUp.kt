/*
 * Holds one pop-up entry as Gson reads it from JSON, with each property bound to its pop_-prefixed
 * key.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

data class PopUp(
	@SerializedName("pop_No")
	var id:Int = 0,

	@SerializedName("pop_Title")
	var title:String = "",

	@SerializedName("pop_Start_date")
	var startDate:String = "",

	@SerializedName("pop_Url")
	var serverUrl:String = "",

	@SerializedName("pop_UploadFileNm")
	var fileName: String = "",

	@SerializedName("pop_SaveFileNm")
	var imageUrl: String = "",

	@SerializedName("pop_Memo")
	var memo:String = "",

	@SerializedName("pop_FilePath")
	var filePath: String = ""
)
