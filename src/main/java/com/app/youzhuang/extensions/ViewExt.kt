package com.app.youzhuang.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    // GONE also frees the view's layout space, which INVISIBLE would keep.
    visibility = View.GONE
}

fun show(vararg views: View) = views.forEach { it.show() }

fun hide(vararg views: View) = views.forEach { it.hide() }

/**
 * With attachToRoot true, inflate returns parent, not the root of the inflated layout.
 */
fun setContentView(parent: ViewGroup, layoutId: Int): View =
    LayoutInflater.from(parent.context).inflate(layoutId, parent, true)

/** Shows this view when visible is true, otherwise hides it. */
fun View.show(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** Shows the view when this is true, otherwise hides it. */
infix fun Boolean.show(view: View) = view.show(this)

/** Shows all the views when this is true, otherwise hides them. */
infix fun Boolean.show(views: List<View>) = views.forEach { it.show(this) }

/** Groups two views so one call shows or hides both: `visible show view1 + view2`. */
operator fun View.plus(other: View): List<View> = listOf(this, other)
