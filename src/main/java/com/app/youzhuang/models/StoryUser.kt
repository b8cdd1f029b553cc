/*
 * Holds a user and their stories. Gson reads the fields from the JSON keys in SerializedName, and
 * Android passes the object between components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must use the same field order: id, the three strings, the stories
 * block, then isSharing.
 */
package com.app.youzhuang.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class StoryUser(

    val id: Int = 0,
    @SerializedName("first_name") val firstName: String?,
    @SerializedName("last_name") val lastName: String?,
    @SerializedName("avatar_url") val avatarUrl: String?,
    @SerializedName("stories") val stories: List<Story>?,
    var isSharing: Boolean = false

) : Serializable, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(avatarUrl)
        // Presence flag, then size and items
        if (stories != null) {
            parcel.writeInt(1)
            parcel.writeInt(stories.size)
            stories.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        // Booleans are written as 1 or 0, and the reader takes any nonzero value as true.
        parcel.writeInt(if (isSharing) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StoryUser> {
            override fun createFromParcel(parcel: Parcel): StoryUser {
                val id = parcel.readInt()
                val firstName = parcel.readString()
                val lastName = parcel.readString()
                val avatarUrl = parcel.readString()
                // A zero flag leaves stories null. An empty list is written as flag 1 and size 0,
                // so it comes back as an empty list, not null.
                val exists = parcel.readInt() != 0
                var stories: ArrayList<Story>? = null
                if (exists) {
                    val size = parcel.readInt()
                    stories = ArrayList(size)
                    // Runs size times. For example, size 3 reads three stories in the order they
                    // were written, so each Story must read back exactly what its own
                    // writeToParcel wrote.
                    for (i in size downTo 1) stories.add(Story.CREATOR.createFromParcel(parcel))
                }

                val isSharing = parcel.readInt() != 0
                // isSharing is rebuilt from the parcel here rather than reset to its default
                // false.
                return StoryUser(id, firstName, lastName, avatarUrl, stories, isSharing)
            }

            override fun newArray(size: Int): Array<StoryUser?> {
                return arrayOfNulls(size)
            }

        }
    }

}
