/*
 * Holds one event record that Gson fills from server JSON keys and that Android can pass between
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the fields in
 * the same order, or values land in the wrong properties.
 */
package com.app.youzhuang.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Event(
    @SerializedName("ev_No") var id: Int = 0,
    @SerializedName("ev_AdminNo") var adminId: Int = 0,
    @SerializedName("evmem_No") var memId: Int = 0,
    @SerializedName("ev_Category") var category: String = "",
    @SerializedName("ev_Title") var title: String = "",
    @SerializedName("ev_Point") var point: String = "",
    @SerializedName("ev_title") var titleUpcase: String = "",
    @SerializedName("ev_Content") var content: String = "",
    @SerializedName("ev_UploadFileNm") var fileName: String = "",
    @SerializedName("ev_SaveFileNm") var imageUrl: String = "",
    @SerializedName("ev_FilePath") var filePath: String = "",
    @SerializedName("ev_Start_date") var startDate: String = "",
    @SerializedName("ev_End_date") var endDate: String = "",
    @SerializedName("ev_Isopen") var isOpen: String = "",
    var state: Int = 0
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<Event> {
        override fun createFromParcel(parcel: Parcel): Event {
            // Reads three ints, eleven strings, then state, in the order writeToParcel writes
            // them; each !! throws if that string slot holds null.
            return Event(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Event?> = arrayOfNulls(size)
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any new constructor property must be added here and in createFromParcel at the same
     * position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(adminId)
        parcel.writeInt(memId)
        parcel.writeString(category)
        parcel.writeString(title)
        parcel.writeString(point)
        parcel.writeString(titleUpcase)
        parcel.writeString(content)
        parcel.writeString(fileName)
        parcel.writeString(imageUrl)
        parcel.writeString(filePath)
        parcel.writeString(startDate)
        parcel.writeString(endDate)
        parcel.writeString(isOpen)
        parcel.writeInt(state)
    }
}
