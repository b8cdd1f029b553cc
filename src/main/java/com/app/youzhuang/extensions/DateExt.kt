/*
 * Converts date strings between the server format and display formats with SimpleDateFormat in the
 * default locale. Each call builds new formatters, so nothing is shared between threads.
 */
package com.app.youzhuang.extensions

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Parses the server format, reformats the date with format and reads the result as an Int. For
 * example, format "yyyy" gives the year as a number. Any parse or number failure gives 0.
 */
fun String.toDateBirthday(format: String): Int {
    val sdf = SimpleDateFormat(AppConst.DateTime.FORMAT_DATE_SERVER, Locale.getDefault())
    val output = SimpleDateFormat(format, Locale.getDefault())
    return try {
        val res = sdf.parse(this)
        output.format(res ?: 0).toInt()
    } catch (ex: Exception) {
        0
    }
}

fun String?.formatDate(format: String): String {
    // Null or empty input is returned through toString() without parsing, so null becomes "null"
    // and "" stays "".
    if (this.isNullOrEmpty()) return this.toString()
    val sdf = SimpleDateFormat(AppConst.DateTime.FORMAT_DATE_SERVER, Locale.getDefault())
    val output = SimpleDateFormat(format, Locale.getDefault())
    return output.format(sdf.parse(this) ?: 0)
}

/**
 * Parses in UTC by default rather than the device zone, and throws ParseException when the text
 * does not match dateFormat.
 */
fun String.toDate(
    dateFormat: String = AppConst.DateTime.FORMAT_DATE_TIME_CHAT,
    timeZone: TimeZone = TimeZone.getTimeZone("UTC")
): Date {
    val parser = SimpleDateFormat(dateFormat, Locale.getDefault())
    parser.timeZone = timeZone
    return parser.parse(this)
}

/**
 * Converts a display-format date back to the server format.
 */
fun String.formatServer(): String {
    val sdf = SimpleDateFormat(AppConst.DateTime.FORMAT_DATE_SHOW, Locale.getDefault())
    val output = SimpleDateFormat(AppConst.DateTime.FORMAT_DATE_SERVER, Locale.getDefault())
    return output.format(sdf.parse(this) ?: 0)
}

/**
 * Gives epoch milliseconds, reading the server date-time format in the device's default time zone.
 */
fun String.toMillisecond(): Long {
    val sdf = SimpleDateFormat(AppConst.DateTime.FORMAT_DATE_TIME_SERVER, Locale.getDefault())
    return sdf.parse(this).time
}

fun String.toMillisecond(format: String): Long {
    val sdf = SimpleDateFormat(format, Locale.getDefault())
    return sdf.parse(this).time
}

fun String.getDateFromString(): String {
    // Keeps the first ten characters, so "2020-01-05T10:00" and a bare "2020-01-05" both give
    // "2020.01.05"; a shorter string gives an empty string.
    val date = if (this.length >= 10) this.substring(0, 10) else ""
    return date.replace("-", ".")
}
