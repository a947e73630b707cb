/*
 * An identity value plus a combine that merges two states of type S.
 */
package app.crdt.query

interface Monoid<S> {
    val identity: S
    fun combine(o1: S, o2: S): S
}
