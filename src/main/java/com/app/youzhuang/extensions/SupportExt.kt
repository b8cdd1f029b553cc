/*
 * Two list helpers: one repeats a single value count times, and the other searches by predicate
 * and returns -1 when nothing matches.
 */
package com.app.youzhuang.extensions

fun <T> T.duplicate(count: Int): MutableList<T> {
    return (0 until count).map {
        this
    } as MutableList<T>
}

inline fun <T> List<T>.findIndex(predicate: (T) -> Boolean): Int {
    for (i in this.indices) {
        val element = this[i]
        if (predicate(element)) {
            return indexOf(element)
        }
    }
    return -1
}
