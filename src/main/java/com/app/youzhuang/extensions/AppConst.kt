/*
 * Groups app-wide constants into nested objects: storage paths, image size limits, user and state
 * codes, notification and upload types, date patterns, a map zoom and paging defaults. Nearly all
 * of them are fixed values. The photo paths are computed from external storage when the object is
 * first loaded. Chat holds one mutable field shared across the process.
 */
package com.app.youzhuang.extensions

import android.os.Environment

object AppConst {
    /**
     * The leading dot makes this a hidden folder under the external storage root. PHOTO_FOLDER is
     * its photos subfolder, which the save helpers in BitmapExt create on demand.
     */
    private val APP_FOLDER = "${Environment.getExternalStorageDirectory().path}/.NXIIA"
    val PHOTO_FOLDER = "$APP_FOLDER/photos"
    const val MAX_HEIGHT_SIZE = 1200
    const val MAX_WIDTH_SIZE = 1600

    object TypeUser {
        const val MEMBER = 1
        const val CREATOR = 2
    }

    object CreatorState {
        const val STATUS_REQUESTING = 0
        const val STATUS_ACCEPTED = 1
        const val STATUS_WAITING = 2
        const val STATUS_DECLINED = 3
        const val STATUS_BLOCKED = 4
        /**
         * This is the only negative code, so it cannot clash with the 0 to 4 range above.
         */
        const val STATUS_NORMAL = -1
    }

    object NotifyType {
        const val NONE = 0
        const val FRIEND_REQUEST = 1
        const val FRIEND_ACCEPT = 2
        const val FRIEND_DECLINE = 3
        const val CHAT = 4
        const val SUBSCRIBE_NEW = 5
        const val NEW_FEES_PAY = 6
        const val UPDATE_MEMBERSHIP_FEE = 7
        const val NEW_FEEDS_NEW = 8
        const val TYPE_UNSUBSCRIBE = 9
    }

    object UploadType {
        const val PHOTO = 0
        const val VIDEO = 1
    }

    object Chat {
        /**
         * This is process-wide mutable state with no synchronization, so any caller can read or
         * overwrite it at any time.
         */
        var roomIdCurrent = 0
    }

    object DateTime {
        const val FORMAT_DATE_SERVER = "yyyy-MM-dd"
        const val FORMAT_DATE_APP = "MM/dd/yyyy"
        const val FORMAT_DATE_SHOW = "MMM dd, yyyy"
        const val FORMAT_MONTH_STRING = "MMM"
        const val FORMAT_DAY_OF_WEEK = "EEE"
        val FORMAT_DATE_TIME_SERVER = "yyyy-MM-dd HH:mm:ss"
        val FORMAT_DATE_TIME_APP = "HH:mm MM/dd/yyyy"
        val FORMAT_DATE_TIME_CHAT = "HH:mm:ss dd/MM/yyyy"
        val FORMAT_TIME_1 = "HH:mm"
        val FORMAT_TIME_2 = "HH:mm:ss"

    }

    object MAP {
        const val DEFAULT_ZOOM_CAMERA = 14F
    }

    object Api {
        const val PAGE = 1
        const val NUMBER_ITEM_PAGE = 10
    }
}
