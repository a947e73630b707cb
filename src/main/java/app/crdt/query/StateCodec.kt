package app.crdt.query

import com.welredor.queryengine.state.CRDTState
import values.Value

/**
 * Computes a CRDT state from a value and decodes a state into a result.
 */
interface StateCodec<P> {
    /**
     * Unlike StateQuery.update, this update always returns a state and never null.
     */
    fun update(value: Value<P>, ctx: EvalContext): CRDTState
    fun decode(state: CRDTState, ctx: EvalContext): QueryResult
}
