package android.support.core.event

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.WeakHashMap

/**
 * Delivers each value once to the observers registered when it was set; a later observer does not
 * get an old value, unless it is a fragment's that observed before (see [observe]).
 */
open class SingleLiveEvent<T> : MutableLiveData<T>() {
    private var mVersion = 0
    /**
     * Weak keys, so a destroyed fragment's entry goes with it.
     */
    private val mSeenByFragment = WeakHashMap<Fragment, Int>()

    /**
     * A fragment that observes while it has a view observes for that view's life, so a view made
     * again (coming back to the screen) doesn't leave a second observer behind; a value set while
     * its view was gone reaches the new view.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Before the view exists, the fragment itself is the owner.
        val fragment = (owner as? Fragment)?.takeIf { it.view != null }
        super.observe(fragment?.viewLifecycleOwner ?: owner, wrap(observer, fragment))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrap(observer, null))
    }

    private fun wrap(observer: Observer<in T>, fragment: Fragment?): Observer<T> {
        // A new observer starts at the current version and skips the value already set; a fragment
        // seen before starts from its last seen version.
        var seen = fragment?.let { mSeenByFragment.getOrPut(it) { mVersion } } ?: mVersion
        return Observer {
            if (seen != mVersion) {
                seen = mVersion
                fragment?.let { f -> mSeenByFragment[f] = seen }
                observer.onChanged(it)
            }
        }
    }

    override fun setValue(value: T?) {
        // Bumped before super, so observers called from it see the new version.
        mVersion++
        super.setValue(value)
    }

    /**
     * postValue later calls setValue on the main thread, where the version is bumped.
     */
    fun call() = postValue(null)
}

class LoadingEvent : SingleLiveEvent<Boolean>()
