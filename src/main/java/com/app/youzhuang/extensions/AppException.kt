package com.app.youzhuang.extensions

open class ResourceException(val res: Int) : Throwable()

class ViewResourceException(res: Int, val viewId: Int) : ResourceException(res)

class AlertException(val res: Int) : Throwable()

class SnackException(val res: Int) : Throwable()
