/*
 * Mirrors a kotlinx JsonElement as a sealed tree that the query interpreter can match on
 * exhaustively. The serializer converts through JsonElement in both directions. It casts the
 * decoder and encoder to their Json variants, so formats other than Json fail with
 * ClassCastException. Number literals prefer Long over Double, so 3 becomes QLong and 3.5 becomes
 * QDouble.
 */
package tj

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

/**
 * The JSON of a query definition, as the interpreter reads it: a command is an array whose first
 * item is the command's name, followed by its arguments.
 */
@Serializable(with = QJson.Serializer::class)
sealed class QJson {
    data class QArray(val items: List<QJson>) : QJson()
    data class QObject(val fields: Map<String, QJson>) : QJson()

    sealed class QJsonPrimitive : QJson() {
        data class QLong(val value: Long) : QJsonPrimitive()
        data class QDouble(val value: Double) : QJsonPrimitive()
        data class QString(val value: String) : QJsonPrimitive()
        data class QBoolean(val value: Boolean) : QJsonPrimitive()
        /**
         * QNull is a singleton, so the when branches match it by equality rather than by type.
         */
        object QNull : QJsonPrimitive()

        /** The literal as a plain value: Long, Double, String, Boolean or null. */
        val literal: Any?
            get() = when (this) {
                is QLong -> value
                is QDouble -> value
                is QString -> value
                is QBoolean -> value
                QNull -> null
            }
    }

    object Serializer : KSerializer<QJson> {
        /**
         * The descriptor is borrowed from JsonElement, because a value here may be any JSON shape.
         */
        override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

        override fun deserialize(decoder: Decoder): QJson = fromJson((decoder as JsonDecoder).decodeJsonElement())

        override fun serialize(encoder: Encoder, value: QJson) =
            (encoder as JsonEncoder).encodeJsonElement(toJson(value))

        /**
         * Conversion is recursive: each array item and object value is converted in turn, and
         * mapValues keeps the object's key order.
         */
        fun fromJson(e: JsonElement): QJson = when (e) {
            is JsonArray -> QArray(e.map(::fromJson))
            is JsonObject -> QObject(e.mapValues { fromJson(it.value) })
            // JsonNull has to be matched before JsonPrimitive, because JsonNull is itself a
            // JsonPrimitive.
            JsonNull -> QJsonPrimitive.QNull
            is JsonPrimitive -> when {
                // Quoted text stays a string even when it looks numeric, so "5" in quotes gives
                // QString("5").
                e.isString -> QJsonPrimitive.QString(e.content)
                // For example, 7 gives QLong(7), while 7.0 fails longOrNull and becomes
                // QDouble(7.0).
                e.longOrNull != null -> QJsonPrimitive.QLong(e.longOrNull!!)
                // A literal that is neither a long nor a double must be true or false; anything
                // else makes decoding throw IllegalArgumentException.
                e.doubleOrNull != null -> QJsonPrimitive.QDouble(e.doubleOrNull!!)
                else -> QJsonPrimitive.QBoolean(e.booleanOrNull ?: throw IllegalArgumentException("Bad literal $e"))
            }
        }

        /**
         * This is the inverse of fromJson: each case maps to the matching JsonElement kind, and
         * containers are converted recursively.
         */
        fun toJson(q: QJson): JsonElement = when (q) {
            is QArray -> JsonArray(q.items.map(::toJson))
            is QObject -> JsonObject(q.fields.mapValues { toJson(it.value) })
            is QJsonPrimitive.QLong -> JsonPrimitive(q.value)
            is QJsonPrimitive.QDouble -> JsonPrimitive(q.value)
            is QJsonPrimitive.QString -> JsonPrimitive(q.value)
            is QJsonPrimitive.QBoolean -> JsonPrimitive(q.value)
            QJsonPrimitive.QNull -> JsonNull
        }
    }
}
