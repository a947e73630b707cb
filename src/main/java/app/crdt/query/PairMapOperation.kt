/*
 * Builds one state from the updates of two operand state queries and reads that state back as a
 * pair of results.
 */
package app.crdt.query

import androidx.activity.i_2
import com.welredor.queryengine.queries.Queries
import com.welredor.queryengine.state.CRDTState
import values.Value

/**
 * A state query that merges the states of two queries and extracts both results as a pair.
 */
class PairMapOperation(
    val queries: Queries,
    val firstOperand: GeneralQuery<Any?, Any?>,
    val secondOperand: GeneralQuery<Any?, Any?>,
    val firstFallback: GeneralQuery<Any?, Any?>,
    val secondFallback: GeneralQuery<Any?, Any?>
) : StateQuery<Pair<Any?, Any?>, Any?> {
    /**
     * Each operand's state query sees every value. queries.mergeStates then joins their two
     * states, either of which may be null.
     */
    override fun update(value: Value<Any?>, ctx: EvalContext): CRDTState? =
        queries.mergeStates(
            firstOperand.stateQuery.update(value, ctx),
            secondOperand.stateQuery.update(value, ctx)
        )

    override fun extract(state: CRDTState?, ctx: EvalContext?): Pair<Any?, Any?> {

        val innerStates = state?.let { i_2.s(it) }

        return if (innerStates != null) {

            // Extraction uses the fallback queries' state queries, not the operands' ones, on the
            // sub-states stored under "a" and "b".
            val firstResult =
                firstFallback.stateQuery.extract(innerStates["a"], ctx)

            val secondResult =
                secondFallback.stateQuery.extract(innerStates["b"], ctx)

            return Pair(firstResult, secondResult)
        } else {
            // When the state is null or yields no inner map, both slots take the identities of the
            // fallback monoids.
            return Pair(firstFallback.monoid.identity, secondFallback.monoid.identity)
        }
    }
}
