/*
 * Adds two numbers as doubles. The identity comes from the caller.
 */
package app.crdt.query

class DoubleSumMonoid(
    override val identity: Double,
) : Monoid<Number> {
    override fun combine(a: Number, b: Number): Number =
        b.toDouble() + a.toDouble()
}
