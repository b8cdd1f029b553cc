package android.support.core.event

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Delivers each value once to the observers registered when it was set; a later observer does not
 * get an old value.
 */
open class SingleLiveEvent<T> : MutableLiveData<T>() {
    private var mVersion = 0

    /**
     * A fragment that observes while it has a view observes for that view's life, so a view made
     * again (coming back to the screen) doesn't leave a second observer behind.
     */
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val viewOwner = (owner as? Fragment)?.takeIf { it.view != null }?.viewLifecycleOwner
        super.observe(viewOwner ?: owner, wrap(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrap(observer))
    }

    private fun wrap(observer: Observer<in T>): Observer<T> {
        var seen = mVersion
        return Observer {
            if (seen != mVersion) {
                seen = mVersion
                observer.onChanged(it)
            }
        }
    }

    override fun setValue(value: T?) {
        mVersion++
        super.setValue(value)
    }

    fun call() = postValue(null)
}

class LoadingEvent : SingleLiveEvent<Boolean>()
