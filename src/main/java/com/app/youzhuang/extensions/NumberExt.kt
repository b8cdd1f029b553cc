package com.app.youzhuang.extensions

import java.text.DecimalFormat

/** Groups the digits by thousands: 12345 gives "12,345". */
fun Int.formatNumber(): String = DecimalFormat("#,###").format(this)

/**
 * Both functions would compile to formatNumber(int) in one class; JvmName keeps the signatures
 * apart.
 */
@JvmName("formatNumberOf")
fun formatNumber(number: Int): String = number.formatNumber()

/** Pads to two digits: 1 gives "01", 12 gives "12". */
fun Int.formatString(): String = String.format("%02d", this)
