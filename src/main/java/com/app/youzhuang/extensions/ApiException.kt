/*
 * Exception type that carries only a message and extends Throwable directly.
 */
package com.app.youzhuang.extensions

class ApiException(message: String) : Throwable(message)
