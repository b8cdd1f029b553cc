/*
 * Names the layout resource that an annotated screen class sets as its content.
 */
package android.support.core.annotations

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class LayoutId(val value: Int)
