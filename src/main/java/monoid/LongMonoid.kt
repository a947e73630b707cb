/*
 * Sums Longs, with the identity value supplied by the caller rather than fixed at zero.
 */
package monoid

import app.crdt.query.Monoid

/** Adds Longs. */
class LongMonoid(override val identity: Long) : Monoid<Long> {
    override fun combine(o1: Long, o2: Long): Long = o1 + o2
}
