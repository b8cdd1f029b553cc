/*
 * A class annotation, read at run time, that holds one SharedOf choice and defaults to ACTIVITY.
 */
package android.support.core.annotations

enum class SharedOf { NONE, PARENT, ACTIVITY }

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ShareViewModel(val value: SharedOf = SharedOf.ACTIVITY)
