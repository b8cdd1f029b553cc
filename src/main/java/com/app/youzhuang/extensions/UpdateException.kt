/*
 * Wraps a cause together with an arbitrary payload, which get() unchecked-casts to whatever type
 * the caller asks for.
 */
package com.app.youzhuang.extensions

class UpdateException(throwable: Throwable, private val payload: Any) : Throwable(throwable) {

    @Suppress("UNCHECKED_CAST")
    fun <T> get(): T = payload as T
}
