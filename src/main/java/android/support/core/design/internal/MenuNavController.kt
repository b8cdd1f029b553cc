package android.support.core.design.internal

import android.app.Activity
import android.support.core.extensions.getActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import java.util.WeakHashMap

/**
 * Switches between the menu's host fragments: the chosen one is shown and resumed, the others are
 * hidden and held at started.
 */
class MenuNavController(private val fragmentManager: FragmentManager, val hostIds: List<Int>) {
    private val mListeners = arrayListOf<(Int) -> Unit>()

    /**
     * 0 until the first navigate, so navigate(0) does nothing.
     */
    var currentId: Int = 0
        private set

    fun addOnNavigatedListener(listener: (hostId: Int) -> Unit) {
        mListeners.add(listener)
    }

    fun navigate(hostId: Int) {
        // Choosing the current host again does nothing and notifies no one.
        if (hostId == currentId) return
        currentId = hostId
        val transaction = fragmentManager.beginTransaction()
        for (id in hostIds) {
            // A host not yet in the manager is skipped.
            val host = fragmentManager.findFragmentById(id) ?: continue
            // The shown host is the primary one, so the back button pops its own stack first.
            if (id == hostId) transaction.show(host).setMaxLifecycle(host, Lifecycle.State.RESUMED).setPrimaryNavigationFragment(host)
            else transaction.hide(host).setMaxLifecycle(host, Lifecycle.State.STARTED)
        }
        // Committed now so listeners see the new state; state loss is allowed so this still
        // commits after state is saved.
        transaction.commitNowAllowingStateLoss()
        mListeners.forEach { it(hostId) }
    }

    companion object {
        /**
         * Weak keys: a destroyed activity's controller can be collected without being removed.
         */
        private val sControllers = WeakHashMap<Activity, MenuNavController>()

        fun attach(activity: Activity, controller: MenuNavController) {
            sControllers[activity] = controller
        }

        fun of(activity: Activity): MenuNavController =
            sControllers[activity] ?: throw IllegalStateException("No menu navigation in ${activity.javaClass.name}")
    }
}
