package com.app.youzhuang.extensions

import com.google.gson.Gson

/**
 * This extension function will convert Json String to an Object of type T.
 */
inline fun <reified T : Any> String.toObject(): T {
    val gson = Gson()
    // Throws a NullPointerException when the string is empty, because Gson returns null for it.
    return gson.fromJson(this, T::class.java)!!
}

/**
 * This extension function will convert a List to Json
 */
fun <E> List<E>.toJson(): String {
    // A new Gson instance is created on each call.
    val gson = Gson()
    return gson.toJson(this)
}

/**
 * This extension function will convert an Array to Json
 */
fun <E> Array<E>.toJson(): String {
    val gson = Gson()
    return gson.toJson(this)
}
