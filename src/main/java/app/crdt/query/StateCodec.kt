package app.crdt.query

import com.welredor.queryengine.state.CRDTState
import values.Value

/**
 * Computes a CRDT state from a value and decodes a state into a result.
 */
interface StateCodec<P> {
    /**
     * Like StateQuery.update, null for a value the query does not record.
     */
    fun load(value: Value<P>, ctx: EvalContext): CRDTState?
    fun decode(state: CRDTState, ctx: EvalContext): QueryResult
}
