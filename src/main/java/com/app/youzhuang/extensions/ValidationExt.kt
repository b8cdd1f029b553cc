/*
 * Text validators for email, name, phone, password and nickname input, each a yes/no rule on
 * length or pattern.
 */
package com.app.youzhuang.extensions

import android.util.Patterns
import com.app.youzhuang.utils.Utils
import java.util.Locale
import java.util.regex.Pattern

fun String.isEmail(): Boolean {
    return Pattern.compile(
        "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
        Pattern.CASE_INSENSITIVE
    ).matcher(this)
        .matches()
}

fun String.isName(): Boolean {
    return Pattern.compile(
        "^[A-Za-z0-9]+(?:[ _-][A-Za-z0-9]+)*$",
        Pattern.CASE_INSENSITIVE
    ).matcher(this)
        .matches()

}

/**
 * Null or fewer than 10 characters fails before the pattern runs.
 */
fun CharSequence?.isPhone(): Boolean =
    (this?.length ?: 0) >= 10 && Patterns.PHONE.matcher(this!!).matches()

/**
 * Needs 8 to 16 characters, plus either something that uppercasing changes (such as a lowercase
 * letter) or a special character as Utils judges it.
 */
fun String.isValidPassword() =
    this.length in 8..16 && (this != this.uppercase(Locale.getDefault()) || Utils.hasSpecialCharacter(this))

fun String.isValidNickName() = this.length in 2..12
