/*
 * Logging shortcuts on any object. Each one writes the argument's string form at one Android log
 * level, tagged with the caller's simple class name followed by a tilde.
 */
package com.app.youzhuang.extensions

import android.util.Log

fun Any.e(any: Any? = "no message provided") {
    Log.e("${this::class.java.simpleName}~", "$any")
}

fun Any.i(any: Any? = "no message provided") {
    Log.i("${this::class.java.simpleName}~", "$any")
}

fun Any.d(any: Any? = "no message provided") {
    Log.d("${this::class.java.simpleName}~", "$any")
}

fun Any.w(any: Any? = "no message provided") {
    Log.w("${this::class.java.simpleName}~", "$any")
}

fun Any.v(any: Any? = "no message provided") {
    Log.v("${this::class.java.simpleName}~", "$any")
}
