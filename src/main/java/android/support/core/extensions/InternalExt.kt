/*
 * Small extension helpers: shallow copies of lists and rectangles, reflective field copying, null
 * and boolean callbacks, SparseArray iteration in key order and bit-mask tests.
 */
package android.support.core.extensions

import android.graphics.RectF
import android.util.SparseArray
import java.util.Collections

/**
 * Swaps the elements at [from] and [to]
 */
inline fun <E> MutableList<E>.swap(from: Int, to: Int) {
    Collections.swap(this, from, to)
}

/**
 * Copies every field declared by the class of [data] from [data] into this object
 */
inline fun <T : Any> T.copy(data: Any): T {
    // The receiver must be an instance of the class of data; only fields declared directly on that
    // class are copied, not inherited ones.
    if (!data.javaClass.isInstance(this)) throw RuntimeException("${this.javaClass.simpleName} not instance of ${data.javaClass.simpleName}")

    data.javaClass.declaredFields.forEach {
        it.isAccessible = true
        it.set(this, it.get(data))
        it.isAccessible = false
    }
    return this
}

inline fun <T> T.asList(): ArrayList<T> = arrayListOf(this)

inline fun Any?.otherwise(function: () -> Unit): Unit? = if (this == null) function() else null

inline fun Boolean.isTrue(function: () -> Unit): Unit? = if (this) function() else null

/**
 * Elements are shared rather than duplicated, and null yields an empty list.
 */
inline fun <E> List<E>?.clone(): List<E> = if (this != null) this.map { it } else arrayListOf()

inline fun RectF.clone(): RectF = RectF(left, top, right, bottom)

inline fun <E> SparseArray<E>.forEach(function: (E) -> Unit) {
    (0 until size()).forEach { function(get(keyAt(it))) }
}

inline fun <E> SparseArray<E>.find(function: (E) -> Boolean): E? {
    (0 until size()).forEach { get(keyAt(it)).apply { if (function(this)) return this } }
    return null
}

inline fun <T> T?.ifNull(function: () -> Unit) {
    if (this == null) function()
}

/**
 * True only when every bit in the mask is set: 6.has(2) is true, 6.has(3) is false since 6 and 3
 * is 2, and has(0) is always true.
 */
inline fun Int.has(bit: Int) = (this and bit) == bit
