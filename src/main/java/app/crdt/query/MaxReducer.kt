/*
 * A max monoid whose identity comes from the constructor.
 */
package app.crdt.query

import kotlin.math.max

class MaxReducer(
    value: Double
    ) : Monoid<Number> {
    override val identity: Number = value
    /**
     * Always returns a Double, so combine(3, 7.5) gives 7.5.
     */
    override fun combine(a: Number, b: Number): Number {
        return max(a.toDouble(), b.toDouble())
    }
}
