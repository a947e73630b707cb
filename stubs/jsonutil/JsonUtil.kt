// Stand-in for Moshi's internal Util under the name the generated adapters call; each member hands
// on to com.squareup.moshi.internal.Util of the served Moshi.
package jsonutil

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.internal.Util

/** What Moshi's generated adapters use from Moshi's internal Util. */
object JsonUtil {
    /** The marker type of Kotlin's constructors with default arguments. */
    @JvmField
    val DEFAULT_CONSTRUCTOR_MARKER: Class<*>? = Util.DEFAULT_CONSTRUCTOR_MARKER

    /** The error for a JSON null where the property takes no null. */
    fun unexpectedNull(propertyName: String, jsonName: String, reader: JsonReader): JsonDataException =
        Util.unexpectedNull(propertyName, jsonName, reader)
}
