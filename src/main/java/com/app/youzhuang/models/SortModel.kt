/*
 * Gson fills up to three products from the JSON keys 11, 01 and 10, and any key that is absent
 * leaves its field null.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

class SortModel{
  @SerializedName("11")
  var eleven:Product? = null
  @SerializedName("01")
  var one:Product? = null
  @SerializedName("10")
  var ten:Product? = null
}
