package android.support.core.helpers

import android.support.core.event.SingleLiveEvent
import androidx.lifecycle.LiveData

/**
 * A form that is its own trigger: submit fills it and emits it to whoever maps it.
 */
abstract class Submitter<T> {
    /**
     * Transient keeps the event out of the form when it is serialized.
     */
    @Transient
    private var mLive: SingleLiveEvent<T>? = null

    fun asLiveData(): LiveData<T> = mLive ?: SingleLiveEvent<T>().also { mLive = it }

    /**
     * The subclass must be T itself; the cast is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    fun submit(function: T.() -> Unit) {
        (this as T).function()
        (asLiveData() as SingleLiveEvent<T>).value = this
    }
}
