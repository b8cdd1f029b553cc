/*
 * Helpers for passing values into screens and for context work. toBundle stores a value under its
 * class name, and argument() reads it back lazily in a fragment. Other helpers find the activity
 * behind a context, show or hide the soft keyboard, and read a class's generic type argument by
 * reflection.
 */
package android.support.core.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import java.io.Serializable
import java.lang.reflect.ParameterizedType

/**
 * Puts this value in a bundle under its class name, where argument() and arguments.get read it back.
 */
fun Any.toBundle(): Bundle = Bundle().also { it.putValue(javaClass.name, this) }

private fun Bundle.putValue(key: String, value: Any) {
    // Serializable is checked first, so a value that is both kinds is stored as Serializable. Any
    // other type throws.
    when (value) {
        is Serializable -> putSerializable(key, value)
        is Parcelable -> putParcelable(key, value)
        else -> throw RuntimeException("Not support this type ${value.javaClass.name}")
    }
}

@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T> Intent.get(key: String): T? = extras?.get(key) as T?

fun <T : Fragment> T.addArgs(args: Bundle): T {
    // Merges into the existing arguments, and args overwrites equal keys.
    arguments = (arguments ?: Bundle()).apply { putAll(args) }
    return this
}

@Suppress("UNCHECKED_CAST", "DEPRECATION")
inline fun <reified T> Fragment.argument() = lazy { arguments?.get(T::class.java.name) as T }

/**
 * Unwraps ContextWrapper layers until it reaches an Activity, or returns null.
 */
fun Context.getActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.getActivity()
    else -> null
}

val Context.activity: Activity?
    @JvmName("activityOf") get() = getActivity()

fun Context.showKeyboard(show: Boolean) {
    // Does nothing when the activity has no focused view.
    val view = getActivity()?.currentFocus ?: return
    view.showKeyboard(show)
}

fun Fragment.showKeyboard(show: Boolean) = context?.showKeyboard(show)

fun View.showKeyboard(show: Boolean) {
    val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (show) {
        requestFocus()
        manager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    } else manager.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * The class given as the first type argument of the nearest generic superclass.
 */
@Suppress("UNCHECKED_CAST")
fun <T> getFirstGenericParameter(any: Any): Class<T> {
    var type = any.javaClass.genericSuperclass
    // Climbs until it finds a parameterized superclass. For class A : AppActivity<B>() it returns
    // B, and for a type argument such as List<X> it returns List.
    while (type !is ParameterizedType) type = (type as Class<*>).genericSuperclass
    val argument = type.actualTypeArguments[0]
    return (if (argument is ParameterizedType) argument.rawType else argument) as Class<T>
}
