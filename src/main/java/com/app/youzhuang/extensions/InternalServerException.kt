/*
 * Plain Throwable subclass that only carries the given message text.
 */
package com.app.youzhuang.extensions

class InternalServerException(message: String) : Throwable(message)
