package android.support.core.utils

object ClassUtils {
    /** The annotation on this object's class or the nearest superclass that has it. */
    fun <A : Annotation> getAnnotation(any: Any, annotation: Class<A>): A? {
        // Walks superclasses up to Object; interfaces are not searched.
        var clazz: Class<*>? = any.javaClass
        while (clazz != null) {
            clazz.getAnnotation(annotation)?.let { return it }
            clazz = clazz.superclass
        }
        return null
    }
}
