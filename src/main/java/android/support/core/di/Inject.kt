package android.support.core.di

/**
 * Marks a class that DependenceContext may build by constructor injection; a singleton is built once.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Inject(val singleton: Boolean = false)

/**
 * Repositories are built by DependenceContext and kept as singletons.
 */
interface Repository
