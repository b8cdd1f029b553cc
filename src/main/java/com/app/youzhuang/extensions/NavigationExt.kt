/*
 * Shortcuts over the navigator a Navigable returns. They cover plain navigation with optional
 * arguments, navigation with the framework slide animations, going up, and popping back to the
 * graph's start destination while keeping it.
 */
package com.app.youzhuang.extensions

import android.os.Bundle
import android.support.core.functional.Navigable
import androidx.navigation.NavOptions

/**
 * Without args, the destination gets a null Bundle.
 */
fun Navigable.navigate(id: Int, args: Bundle? = null) = getNavigator().navigate(id, args)

/** Navigates with the framework's slide animations. */
fun Navigable.animNavigate(id: Int, args: Bundle? = null) = getNavigator().navigate(
    id, args, NavOptions.Builder()
        .setEnterAnim(android.R.anim.slide_in_left)
        .setExitAnim(android.R.anim.slide_out_right)
        .setPopEnterAnim(android.R.anim.slide_in_left)
        .setPopExitAnim(android.R.anim.slide_out_right)
        .build()
)

/**
 * Returns the navigator's Boolean, which is false when there was nothing to go up to.
 */
fun Navigable.navigateUp() = getNavigator().navigateUp()

/** Goes back to the first screen of this tab. */
fun Navigable.navigateToStart() = getNavigator().run { popBackStack(graph.startDestination, false) }
