package android.support.core.helpers

/**
 * Collects the string fields of a request body.
 */
class RequestBodyBuilder {
    private val mFields = LinkedHashMap<String, String>()

    fun put(key: String, value: String?): RequestBodyBuilder {
        // Null values are skipped; a repeated key keeps its first position.
        if (value != null) mFields[key] = value
        return this
    }

    fun build(): Map<String, String> = mFields
}
