/*
 * Lets kotlinx.serialization carry a CRDTState as JSON: serializing turns it into a JsonElement
 * through CRDTStateJson, and deserializing turns the element back, so the descriptor is
 * JsonElement's.
 */
package app.crdt.state

import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.CRDTStateJson
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder

/** Writes a CRDT state in its JSON form (CRDTStateJson). */
object CRDTStateSerializer : KSerializer<CRDTState> {
    override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

    /**
     * The casts tie this serializer to the Json format; any other encoder or decoder throws
     * ClassCastException.
     */
    override fun serialize(encoder: Encoder, value: CRDTState) =
        (encoder as JsonEncoder).encodeJsonElement(CRDTStateJson.toJson(value))

    override fun deserialize(decoder: Decoder): CRDTState =
        CRDTStateJson.fromJson((decoder as JsonDecoder).decodeJsonElement())
}
