/*
 * Open Throwable subclass carrying a message, so other types can extend it.
 */
package com.app.youzhuang.extensions

open class NetworkException(message: String) : Throwable(message)
