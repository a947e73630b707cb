/*
 * Evaluates to the number of keys in the merged map, passed through sizeSelector; paired with
 * SessionCountQuery, whose keys are encoded session ids.
 */
package app.crdt.query

import androidx.activity.i_2

class MapSizeQuery(
    override val monoid: MapMergeMonoid,
    override val stateQuery: SessionCountQuery,
    private val sizeSelector: (Int) -> Number,
) : GeneralQuery<Map<String, Number>, Any?>  {
    override fun evaluate(context: EvalContext, monoidState: Map<String, Number>): QueryValue {
        return i_2.t(sizeSelector(monoidState.size))
    }
}
