/*
 * Helpers that throw typed Throwables carrying a string resource id, a resource id plus a view id,
 * or plain text. Each one returns Nothing, so a call ends its branch and the compiler treats the
 * code after it as unreachable.
 */
package com.app.youzhuang.extensions

import androidx.annotation.StringRes

@Throws(ResourceException::class)
inline fun fail(res: Int): Nothing = throw ResourceException(res)

@Throws(ViewResourceException::class)
inline fun fail(@StringRes res: Int, viewId: Int): Nothing = throw ViewResourceException(res, viewId)

@Throws(Throwable::class)
inline fun fail(text: String): Nothing = throw Throwable(text)

@Throws(AlertException::class)
inline fun alert(@StringRes res: Int): Nothing = throw AlertException(res)

@Throws(SnackException::class)
inline fun snack(@StringRes res: Int): Nothing = throw SnackException(res)

/**
 * This class is open so that ViewResourceException can extend it, and a catch of ResourceException
 * also catches that subclass.
 */
open class ResourceException(val res: Int) : Throwable()

class ViewResourceException(res: Int, val viewId: Int) : ResourceException(res)

class AlertException(val res: Int) : Throwable()

class SnackException(val res: Int) : Throwable()
