package android.support.core.di

/**
 * Holds the app's beans: instances registered by hand, and classes built on lookup from their
 * first constructor, whose parameters are looked up in turn.
 */
class DependenceContext {
    /**
     * A singleton builds on first access and keeps that instance; otherwise each access builds
     * anew.
     */
    class Bean(private val factory: () -> Any, private val singleton: Boolean) {
        private var mInstance: Any? = null
        val instance: Any
            get() = if (singleton) mInstance ?: factory().also { mInstance = it } else factory()
    }

    private val mBeans = HashMap<Class<*>, Bean>()

    /** Forgets every bean, for an application that starts anew. */
    fun clear() = mBeans.clear()

    fun single(clazz: Class<*>, instance: Any) {
        mBeans[clazz] = Bean({ instance }, true)
    }

    fun <T : Any> factory(clazz: Class<T>, singleton: Boolean = true, function: () -> T) {
        mBeans[clazz] = Bean(function, singleton)
    }

    fun lookup(clazz: Class<*>): Bean? {
        mBeans[clazz]?.let { return it }
        // Interfaces and abstract classes cannot be built, so they need an explicit registration.
        if (clazz.isInterface || java.lang.reflect.Modifier.isAbstract(clazz.modifiers)) return null
        // Repositories are always singletons; other classes only with @Inject(singleton = true).
        val singleton = Repository::class.java.isAssignableFrom(clazz)
                || clazz.getAnnotation(Inject::class.java)?.singleton == true
        // Cached even when not a singleton, so the class is inspected only once.
        return Bean({ create(clazz) }, singleton).also { mBeans[clazz] = it }
    }

    fun create(clazz: Class<*>): Any {
        // Takes the first public constructor; with no public constructor first() throws.
        val constructor = clazz.constructors.first()
        val args = constructor.parameterTypes.map {
            (lookup(it) ?: throw IllegalStateException("No bean for ${it.name} in ${clazz.name}")).instance
        }
        return constructor.newInstance(*args.toTypedArray())
    }

    companion object {
        val sInstance = DependenceContext()
    }
}
