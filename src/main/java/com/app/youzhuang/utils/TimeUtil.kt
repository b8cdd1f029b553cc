package com.app.youzhuang.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.TimeZone

class TimeUtil {
    companion object {
        val DATE_FORMAT_YYYY_MM_DD = "yyyy-MM-dd"
        const val DATE_FORMAT_ISO8601_UTC = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'"
        const val DATE_FORMAT_ISO8601_UTC_SHORT = "yyyy-MM-dd HH:mm:ss"
        const val DATE_FORMAT_DD_MM_YYYY = "dd-MM-yyyy"
        const val DATE_FORMAT_MM_DD_YYYY = "MM-dd-yyyy"
        val DATE_FORMAT_DD_MM_YYYY_HH_MM = "dd/MM/yyyy HH:mm"
        const val DATE_FORMAT_ISO8601_UTC_TEST = "yyyy-MM-dd'T'HH:mm:ss.SSS"
        val DATE_FORMAT_MM_DD_YYYY_HH_MM = "MM/dd/yyyy HH:mm"

        @Throws(ParseException::class)
        fun convertTimeToShow(stringGetTime: String): String {
            var timeShow = ""
            // Created per call because SimpleDateFormat is not thread-safe.
            // Only the first 23 characters are read ("2020-01-02T03:04:05.123"): the seven-digit
            // fraction is cut to milliseconds, since SSS reads every digit it finds as milliseconds.
            val spf = SimpleDateFormat(DATE_FORMAT_ISO8601_UTC_TEST)
            val format = SimpleDateFormat(DATE_FORMAT_MM_DD_YYYY_HH_MM)
            if (stringGetTime.length > 0) {
                // Input is read as UTC, for example "2020-01-02T03:04:05.0000000Z" then shown in
                // the device zone as "01/02/2020 03:04" when that zone is UTC. An empty input
                // returns "" without parsing.
                spf.timeZone = TimeZone.getTimeZone("UTC")
                val date = spf.parse(stringGetTime.take(23))
                format.timeZone = TimeZone.getDefault()
                timeShow = format.format(date)
            }
            return timeShow
        }
    }
}
