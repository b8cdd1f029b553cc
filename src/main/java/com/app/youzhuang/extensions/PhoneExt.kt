package com.app.youzhuang.extensions

import android.content.Context

/** The country calling code of this phone: the digits before its last 11 ("8613800138000" gives 86); 86 when there are none. */
@Suppress("UNUSED_PARAMETER")
fun String.getPhoneCode(context: Context): Int = filter { it.isDigit() }.dropLast(11).toIntOrNull() ?: 86

/** The phone's own number: its last 11 digits, without country code or separators. */
@Suppress("UNUSED_PARAMETER")
fun String.getPhoneNumber(context: Context): String = filter { it.isDigit() }.takeLast(11)
