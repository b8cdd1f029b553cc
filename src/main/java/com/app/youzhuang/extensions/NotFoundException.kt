/*
 * Plain Throwable subclass that only carries the given message text.
 */
package com.app.youzhuang.extensions

class NotFoundException(message: String) : Throwable(message)
