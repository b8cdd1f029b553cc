/*
 * Carries the message that handleResponseError throws for an HTTP 409 response.
 */
package com.app.youzhuang.extensions

class ConflictException(message: String) : Throwable(message)
