package android.support.core.extensions

import android.support.core.base.BaseViewModel
import android.support.core.event.LoadingEvent
import android.support.core.event.SingleLiveEvent
import android.support.core.helpers.Submitter
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each value of this source runs function off the main thread; its result is delivered once on the
 * returned event. While it runs the loading event is true, and a failure goes to the view model's error.
 */
fun <T, R> LiveData<T>.map(
    viewModel: BaseViewModel?,
    liveLoading: LoadingEvent? = viewModel?.loading,
    function: suspend CoroutineScope.(T) -> R?
): LiveData<R> = mapOn(viewModel, liveLoading, function)

/**
 * Same as above, for a plain MutableLiveData loading flag.
 */
fun <T, R> LiveData<T>.map(viewModel: BaseViewModel?, isLoading: MutableLiveData<Boolean>?, function: suspend CoroutineScope.(T) -> R?): LiveData<R> =
    mapOn(viewModel, isLoading, function)

fun <T, R> LiveData<T>.map(liveLoading: LoadingEvent?, function: suspend CoroutineScope.(T) -> R?): LiveData<R> =
    mapOn(null, liveLoading, function)

fun <T, R> Submitter<T>.map(viewModel: BaseViewModel?, liveLoading: LoadingEvent? = viewModel?.loading, function: suspend CoroutineScope.(T) -> R?): LiveData<R> =
    asLiveData().mapOn(viewModel, liveLoading, function)

fun <T, R> Submitter<T>.map(viewModel: BaseViewModel?, isLoading: MutableLiveData<Boolean>?, function: suspend CoroutineScope.(T) -> R?): LiveData<R> =
    asLiveData().mapOn(viewModel, isLoading, function)

private fun <T, R> LiveData<T>.mapOn(
    viewModel: BaseViewModel?,
    loading: MutableLiveData<Boolean>?,
    function: suspend CoroutineScope.(T) -> R?
): LiveData<R> {
    val result = SingleLiveEvent<R>()
    // Without a view model a new MainScope is used, and failures go nowhere.
    val scope = viewModel?.scope ?: MainScope()
    // Observed forever, so every value of this source is mapped for as long as the source lives.
    observeForever { value ->
        scope.launch {
            // Set on the main thread, before the work moves to IO.
            loading?.value = true
            try {
                // A null result is delivered like any other.
                result.value = withContext(Dispatchers.IO) { function(value) }
            } catch (e: CancellationException) {
                // Rethrown so cancellation ends the job quietly instead of being reported as an
                // error.
                throw e
            } catch (e: Throwable) {
                viewModel?.error?.value = e
            } finally {
                // Runs after success, failure and cancellation alike.
                loading?.value = false
            }
        }
    }
    return result
}

fun <T> MutableLiveData<T>.call() {
    // Sets null at once, so it must run on the main thread.
    value = null
}

/** Same as liveData.call(), in the form a screen writes it. */
@JvmName("callOf")
fun <T> call(liveData: MutableLiveData<T>) = liveData.call()

fun <T> LifecycleOwner.observe(liveData: LiveData<T>, function: (T?) -> Unit) =
    liveData.observe(this, Observer { function(it) })

@JvmName("observeWith")
fun <T> observe(liveData: LiveData<T>, owner: LifecycleOwner, function: (T?) -> Unit) =
    liveData.observe(owner, Observer { function(it) })

fun <T> LiveData<T>.observe(owner: LifecycleOwner, function: (T?) -> Unit) =
    observe(owner, Observer { function(it) })

/**
 * Fills this live data once, off the main thread, from what function reads from disk.
 */
fun <T> MutableLiveData<T>.loadOnDisk(function: () -> T?): MutableLiveData<T> {
    // postValue, since the value is made on a background thread; this returns before it is loaded.
    Thread { postValue(function()) }.start()
    return this
}
