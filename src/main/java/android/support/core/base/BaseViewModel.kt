/*
 * A view model base that carries loading, refresh-loading and error events and a main-thread
 * coroutine scope. Its map helpers hand this view model to the LiveDataExt map, so work runs in
 * this scope and failures reach error.
 */
package android.support.core.base

import android.support.core.event.LoadingEvent
import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map
import android.support.core.helpers.Submitter
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

abstract class BaseViewModel : ViewModel() {
    val loading = LoadingEvent()
    val refreshLoading = LoadingEvent()
    val error = SingleLiveEvent<Throwable>()
    /**
     * SupervisorJob stops one failed child from cancelling the others. onCleared cancels the whole
     * scope, which stops any pending map work.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    fun <T, R> LiveData<T>.map(function: suspend CoroutineScope.(T) -> R?): LiveData<R> =
        map(this@BaseViewModel, loading, function)

    /**
     * Takes another loading event, such as refreshLoading, or null so that no loading flag is
     * toggled.
     */
    fun <T, R> LiveData<T>.map(liveLoading: LoadingEvent?, function: suspend CoroutineScope.(T) -> R?): LiveData<R> =
        map(this@BaseViewModel, liveLoading, function)

    fun <T, R> Submitter<T>.map(function: suspend CoroutineScope.(T) -> R?): LiveData<R> =
        map(this@BaseViewModel, loading, function)

    override fun onCleared() {
        scope.cancel()
    }
}

class EmptyViewModel : BaseViewModel()
