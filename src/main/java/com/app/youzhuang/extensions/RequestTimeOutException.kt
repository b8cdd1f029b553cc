/*
 * Plain Throwable subclass that only carries the given message text.
 */
package com.app.youzhuang.extensions

class RequestTimeOutException(message: String) : Throwable(message)
