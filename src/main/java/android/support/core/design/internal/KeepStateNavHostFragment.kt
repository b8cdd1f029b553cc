package android.support.core.design.internal

import android.content.Context
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment

/** A navigation host whose screens open over the one before it instead of replacing it. */
class KeepStateNavHostFragment : NavHostFragment() {
    /**
     * Replaces the standard navigator so screens are added and hidden instead of replaced.
     */
    override fun createFragmentNavigator(): Navigator<out FragmentNavigator.Destination> =
        KeepStateNavigator(requireContext(), childFragmentManager, id)
}

/**
 * Hides the screen below and holds it at started, so it keeps its view, adapters and fields until it
 * is popped; popping shows and resumes it again (onResume, not onViewCreated).
 */
@Navigator.Name("fragment")
class KeepStateNavigator(
    private val context: Context,
    private val manager: FragmentManager,
    private val containerId: Int
) : FragmentNavigator(context, manager, containerId) {
    private val mBackStack = ArrayDeque<Int>()

    override fun navigate(destination: Destination, args: Bundle?, navOptions: NavOptions?, navigatorExtras: Navigator.Extras?): NavDestination? {
        // A commit after state is saved would throw, so the navigation is dropped and null
        // returned.
        if (manager.isStateSaved) return null
        val fragment = manager.fragmentFactory.instantiate(context.classLoader, destination.className).apply { arguments = args }
        val transaction = manager.beginTransaction()
        navOptions?.run {
            // A negative id means no animation; coerced to 0, which the transaction takes as none.
            transaction.setCustomAnimations(enterAnim.coerceAtLeast(0), exitAnim.coerceAtLeast(0), popEnterAnim.coerceAtLeast(0), popExitAnim.coerceAtLeast(0))
        }
        // Looked up before the push, so this is the screen being covered.
        top()?.let { transaction.hide(it).setMaxLifecycle(it, Lifecycle.State.STARTED) }
        // Tag is depth, then destination id: the third screen, for destination 7, is "3-7". The
        // depth keeps two visits to one destination apart.
        val name = "${mBackStack.size + 1}-${destination.id}"
        transaction.add(containerId, fragment, name).setPrimaryNavigationFragment(fragment)
        // The first screen gets no back stack entry.
        if (mBackStack.isNotEmpty()) transaction.addToBackStack(name)
        transaction.setReorderingAllowed(true).commit()
        // Pushed after the commit is queued, since the tag above was built from the old size.
        mBackStack.addLast(destination.id)
        return destination
    }

    override fun popBackStack(): Boolean {
        if (mBackStack.isEmpty() || manager.isStateSaved) return false
        // Pops the top screen's transaction by its tag, inclusive, which also undoes the hide on
        // the screen below.
        manager.popBackStack("${mBackStack.size}-${mBackStack.last()}", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        mBackStack.removeLast()
        // Resumed here, since a pop's own undo gives back the state the screen had when that
        // transaction was built, which a pop just before it may not have undone yet.
        top()?.let { manager.beginTransaction().setMaxLifecycle(it, Lifecycle.State.RESUMED).setReorderingAllowed(true).commit() }
        return true
    }

    /** The screen on top, found by its back stack name, so a pop asked for just before counts. */
    private fun top() = mBackStack.lastOrNull()?.let { manager.findFragmentByTag("${mBackStack.size}-$it") }

    /**
     * Only destination ids are saved; tags are rebuilt from their position, in the same form
     * navigate used.
     */
    override fun onSaveState(): Bundle = bundleOf(KEY_BACK_STACK to mBackStack.toIntArray())

    override fun onRestoreState(savedState: Bundle) {
        savedState.getIntArray(KEY_BACK_STACK)?.let { mBackStack.addAll(it.toList()) }
    }

    private companion object {
        const val KEY_BACK_STACK = "keepStateBackStack"
    }
}
