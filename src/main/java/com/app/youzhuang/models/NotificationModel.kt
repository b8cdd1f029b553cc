/*
 * Carries one notification record that Gson fills from JSON, mapping "sno" to id and "saveFileNm"
 * to cover, and makes it Parcelable for passing between Android components. writeToParcel writes
 * three ints and then eight strings, and CREATOR reads them back in that same order into the
 * constructor.
 */
package com.app.youzhuang.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class NotificationModel(
    @SerializedName("sno")     var id: Int = 0,
    var type: Int = 0,
    var typeNo: Int = 0,
    var title: String = "",
    var content: String = "",
    var image: String = "",
    var filePath: String = "",
    @SerializedName("saveFileNm") var cover: String = "",
    var isOpen: String = "",
    var isView: String = "",
    var regDt: String = ""
) : Parcelable {
        /**
         * Each string read is forced non-null with !!, so a parcel holding a null string makes
         * createFromParcel throw instead of building a model.
         */
        companion object CREATOR : Parcelable.Creator<NotificationModel> {
            override fun createFromParcel(parcel: Parcel): NotificationModel {
                // Arguments are positional, so they must follow both the constructor order and the
                // write order in writeToParcel.
                return NotificationModel(
                    parcel.readInt(),            // id
                    parcel.readInt(),            // type
                    parcel.readInt(),            // typeNo
                    parcel.readString()!!,       // title
                    parcel.readString()!!,       // content
                    parcel.readString()!!,       // image
                    parcel.readString()!!,       // filePath
                    parcel.readString()!!,       // cover
                    parcel.readString()!!,       // isOpen
                    parcel.readString()!!,       // isView
                    parcel.readString()!!        // regDt
                )
            }
            override fun newArray(size: Int): Array<NotificationModel?> =
                arrayOfNulls(size)
        }

        /**
         * Zero means the parcel carries no file descriptors.
         */
        override fun describeContents(): Int = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(id)
            parcel.writeInt(type)
            parcel.writeInt(typeNo)
            parcel.writeString(title)
            parcel.writeString(content)
            parcel.writeString(image)
            parcel.writeString(filePath)
            parcel.writeString(cover)
            parcel.writeString(isOpen)
            parcel.writeString(isView)
            parcel.writeString(regDt)
        }

}
