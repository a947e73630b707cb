/*
 * A monoid over Unit, where combining any two values returns Unit.
 */
package app.crdt.query

class UnitMonoid(
    override val identity: Unit
) : Monoid<Unit> {
    override fun combine(a: Unit, b: Unit) = Unit
}
