/*
 * Holds an original and a thumbnail image URL read from JSON keys, with sample data from the
 * companion.
 */
package com.app.youzhuang.models

import com.app.youzhuang.extensions.duplicate
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Media(
    @SerializedName("origin_url")
    var urlOrigin: String = "",

    @SerializedName("thumbnail_url")
    var urlThumbnail: String = ""
) : Serializable {

    companion object {

        /**
         * Builds one Media whose two URLs are the same and passes it to the duplicate extension
         * with 3; the list's contents depend on that extension.
         */
        fun mocks(): MutableList<Media> {
            return Media(
                    urlOrigin = "https://i.ibb.co/zmBHfMG/photo-filter-introduce.png",
                    urlThumbnail = "https://i.ibb.co/zmBHfMG/photo-filter-introduce.png"
                ).duplicate(3)
        }

    }
}
