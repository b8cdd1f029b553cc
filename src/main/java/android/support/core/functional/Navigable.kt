package android.support.core.functional

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import kotlin.reflect.KClass

/**
 * A screen that can move to other destinations of its navigation graph.
 */
interface Navigable {
    fun getNavigator(): NavController
}

/**
 * An activity or a fragment that starts other screens.
 */
interface Dispatcher

/**
 * Closes an activity, or takes a fragment back to the screen before it.
 */
fun Dispatcher.close() {
    // Order matters: a Navigable fragment navigates up, any other fragment finishes its activity.
    when (this) {
        is Activity -> finish()
        is Navigable -> getNavigator().navigateUp()
        is Fragment -> requireActivity().finish()
    }
}

/**
 * The result comes back under requestCode; in a BaseActivity it goes to the handler registered for
 * that code.
 */
fun Dispatcher.openClassForResult(clazz: KClass<out Activity>, requestCode: Int = 5) {
    when (this) {
        is Activity -> startActivityForResult(Intent(this, clazz.java), requestCode)
        is Fragment -> startActivityForResult(Intent(requireContext(), clazz.java), requestCode)
    }
}
