/*
 * Gson target for a response with two string-keyed maps of product lists and two flat product
 * lists.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap

class ProductRecent {
	/**
	 * The maps stay null when their keys are absent, while the lists default to empty.
	 */
	@SerializedName("lately_list")
	var latelylist: LinkedTreeMap<String, ArrayList<Product>>? =
		null

	@SerializedName("l_list")
	var list: LinkedTreeMap<String, ArrayList<Product>>? =
		null

	@SerializedName("l_cate")
	var data: ArrayList<Product> = arrayListOf()

	@SerializedName("lately_goods")
	var latelyGoods: ArrayList<Product> = arrayListOf()
}
