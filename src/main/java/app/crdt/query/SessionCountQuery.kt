/*
 * Counts matching events per session. update emits a state only for events with an encodable
 * session_id whose encoded name equals sessionKey and that pass filter. The emitted CountLimit
 * group, bounded by limit, holds one entry keyed by the encoded session id with the primitive 1,
 * together with one primitive operation built from 1. extract maps each stored session key to its
 * first primitive number, or 0 when none is found, so that MapSizeQuery can count the sessions.
 */
package app.crdt.query

import values.Value
import app.crdt.state.OperationalState
import values.NumberValue as Primitive
import app.crdt.state.StateValue
import com.welredor.queryengine.queries.Queries
import com.welredor.queryengine.state.CRDTGroup
import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.PrimitiveOperation

class SessionCountQuery(
    private val queries: Queries,
    private val sessionKey: String,
    private val filter: (Value<Any?>) -> Boolean,
    private val limit: Number
) : StateQuery<Map<String, Number>, Any?> {
    override fun update(event: Value<Any?>, ctx: EvalContext): CRDTState? {
        // When encodeKey gives null for session_id, the event is dropped before the name and
        // filter checks run.
        val key = queries.encodeKey(event.get(listOf("session_id")))

        return if (key != null) {
            val propsKey = queries.encodeKey(event.get(queries.nameKeys))
            if (propsKey == sessionKey && filter(event)) {
                CRDTState(
                    OperationalState(
                        listOf(PrimitiveOperation.a_2(1)),
                        StateValue.GroupUpdate(
                            CRDTGroup.CountLimit(
                                limit.toInt(),
                                null,
                                mapOf(key to CRDTState(
                                    StateValue.Primitives(
                                        listOf(Primitive.LongValue(1L))
                                            .map { com.welredor.queryengine.state.a_2.e_2(it) }
                                    )
                                )),
                            )
                        )
                    )
                )
            }
            else null
        }
        else null
    }

    override fun extract(state: CRDTState?, ctx: EvalContext?): Map<String, Number> {
        // Keys are cast to String; a null state or a missing group gives an empty map.
        return state?.a()?.value?.mapValues { (_, v) ->
            return@mapValues ((v as CRDTState).a.value()?.value as? StateValue.Primitives)
                ?.primitives?.get(0)?.value()?.number ?: 0
        }?.mapKeys { it.key as String } ?: emptyMap()
    }
}
