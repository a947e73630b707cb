/*
 * Sums a number read at path from values whose encoded name key equals key and that pass the
 * predicate, keeping negative inputs apart from positive ones. update emits a primitive state: a
 * non-negative number fills the first slot alone, while a negative one stores its magnitude in the
 * second slot after a leading entry. extract subtracts the second slot from the first.
 */
package app.crdt.query

import com.welredor.queryengine.queries.Queries
import com.welredor.queryengine.state.CRDTState
import com.welredor.queryengine.state.PrimitiveOperation
import com.welredor.queryengine.state.a_2
import values.NumberValue
import app.crdt.state.StateValue
import values.Value

/**
 * Accumulates a number read from matching values. Negative numbers are stored as the second element,
 * which is subtracted from the first on extraction.
 */
class DifferenceOperation(
    val queries: Queries,
    val key: String,
    val predicate: (Value<Any?>) -> Boolean,
    val path: List<*>
) : StateQuery<Number, Any?> {
    override fun update(value: Value<Any?>, ctx: EvalContext): CRDTState? {
        if (queries.encodeKey(value.get(queries.nameKeys)) == key && predicate(value)) {
            // A missing value at path, or one the accessor cannot convert to a number, falls
            // through to the final null.
            value.get(path)?.let {
                queries.accessor.toDouble(it)?.let { targetNumber ->

                    val doubleValue = targetNumber.toDouble()

                    // This is the magnitude of the input: -3.5 becomes 3.5, and 2.0 stays 2.0.
                    val amount = if (doubleValue < 0) {
                        -doubleValue
                    } else {
                        doubleValue
                    }

                    // A negative input puts its magnitude in the second slot, which extract later
                    // subtracts from the first.
                    return if (doubleValue < 0) {
                        CRDTState(
                            listOf(PrimitiveOperation.a_2(2)),
                            StateValue.Primitives(
                                listOf(a_2.d_2.a, a_2.e_2(NumberValue.DoubleValue(amount)))
                            )
                        )
                    } else {
                        CRDTState(
                            listOf(PrimitiveOperation.a_2(2)),
                            StateValue.Primitives(
                                listOf(a_2.e_2(NumberValue.DoubleValue(amount)))
                            )
                        )
                    }
                }
            }
        }

        return null
    }


    /**
     * A null state, a value that is not primitives, or a list of any size other than one or two
     * yields 0.0.
     */
    override fun extract(state: CRDTState?, ctx: EvalContext?): Number =
        state
            ?.let { (it.a.value()?.value as? StateValue.Primitives)?.primitives }
            ?.let { reference ->
                when (reference.size) {
                    // With two slots, a null slot reads as 0.0, and the result is first minus
                    // second. For example, slots of 5.0 and 3.0 give 2.0.
                    2 -> reference[0].value().let { it ?: NumberValue.DoubleValue(0.0) } to
                            reference[1].value().let { it ?: NumberValue.DoubleValue(0.0) }

                    // With a single slot there is no negative part, so the second value is 0.0.
                    1 -> reference[0].value().let { it ?: NumberValue.DoubleValue(0.0) } to NumberValue.DoubleValue(0.0)

                    else -> null
                }
            }
            ?.let { (first, second) -> first.number.toDouble() - second.number.toDouble() }
            .let { it ?: 0.0 }
}
