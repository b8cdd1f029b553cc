/*
 * Wraps exactly one Element; unlike Element, it declares no Serializable.
 */
package com.app.youzhuang.models

data class ElementInfo(
    val element: Element

)
