package jsonutil

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader

/** What Moshi's generated adapters use from Moshi's internal Util. */
object JsonUtil {
    /** The marker type of Kotlin's constructors with default arguments. */
    @JvmField
    val DEFAULT_CONSTRUCTOR_MARKER: Class<*> = Class.forName("kotlin.jvm.internal.DefaultConstructorMarker")

    /** The error for a JSON null where the property takes no null. */
    fun unexpectedNull(propertyName: String, jsonName: String, reader: JsonReader): JsonDataException {
        val name = if (jsonName == propertyName) "'$propertyName'" else "'$propertyName' (JSON name '$jsonName')"
        return JsonDataException("Non-null value $name was null at ${reader.path}")
    }
}
