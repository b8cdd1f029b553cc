/*
 * Wraps a list of topic strings that Gson reads from the "topics" key.
 */
package com.app.youzhuang.models

import com.google.gson.annotations.SerializedName

data class Topic (

  @SerializedName("topics") var topics : List<String>
)
