/*
 * Throwable subclass that wraps another throwable as its cause.
 */
package com.app.youzhuang.extensions

class LocalIOException(throwable: Throwable) : Throwable(throwable)
