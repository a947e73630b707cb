/*
 * Merges maps by key; when a key is in both maps, the value from o2 wins.
 */
package app.crdt.query

class MapMergeMonoid(
    override val identity: Map<String, Number>,
) : Monoid<Map<String, Number>> {
    override fun combine(o1: Map<String, Number>, o2: Map<String, Number>): Map<String, Number> {
        return o1 + o2
    }
}
