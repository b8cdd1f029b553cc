/*
 * Holds one story record read from JSON, with Gson mapping the snake_case keys, and lets it pass
 * between Android components either serialized or parcelled. writeToParcel and
 * Creator.createFromParcel must handle the fields in the same order: id, userId, start, end,
 * isActive, then the four nullable strings.
 */
package com.app.youzhuang.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Story(
    val id: Int = 0,
    @SerializedName("user_id")
    val userId:Int = 0,
    val start:String,
    val end:String,
    @SerializedName("is_active")
    val isActive:Boolean = false,
    @SerializedName("created_at")
    val createdAt:String?,
    @SerializedName("updated_at")
    val updatedAt:String?,
    @SerializedName("image_link")
    val imageLink:String?,
    @SerializedName("video_link")
    val videoLink:String?
):Serializable,Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A parcel holds values by position, not by name, so any field added here or moved must change
     * the same way in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(userId)
        parcel.writeString(start)
        parcel.writeString(end)
        // The flag goes in as an int, so true becomes 1, and reading treats any nonzero value as
        // true.
        parcel.writeInt(if (isActive) 1 else 0)
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
        parcel.writeString(imageLink)
        parcel.writeString(videoLink)
    }

    companion object {
        /**
         * Android finds the creator through this static field when it unparcels a Story, so it
         * must be a plain Java field.
         */
        @JvmField val CREATOR: Parcelable.Creator<Story> = Creator()
    }

    class Creator:Parcelable.Creator<Story>{
        override fun createFromParcel(parcel: Parcel): Story {
            return Story(
                parcel.readInt(),
                parcel.readInt(),
                // start and end are written non-null, so they read back non-null.
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString())
        }

        override fun newArray(size: Int): Array<Story?> {
            return arrayOfNulls<Story?>(size)
        }
    }
}
