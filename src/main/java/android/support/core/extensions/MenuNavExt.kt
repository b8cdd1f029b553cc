/*
 * Gets the menu controller attached to this fragment's activity, and throws if none is attached.
 */
package android.support.core.extensions

import android.support.core.design.internal.MenuNavController
import androidx.fragment.app.Fragment

fun Fragment.findMenuNavController(): MenuNavController = MenuNavController.of(requireActivity())
