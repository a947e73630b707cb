/*
 * Merges two windowed states: the later window wins and buckets before it are dropped. Buckets
 * present on either side are combined with the inner query's monoid, and a missing side counts as
 * its identity.
 */
package app.crdt.query

import com.welredor.queryengine.queries.Queries
import kotlin.math.max

class WindowMergeMonoid(
    override val identity: Queries.TimeWindowMonoidState<Any>,
    private val innerQuery: GeneralQuery<Any, Any?>,
) : Monoid<Queries.TimeWindowMonoidState<Any>>{
    override fun combine(o1: Queries.TimeWindowMonoidState<Any>, o2: Queries.TimeWindowMonoidState<Any>): Queries.TimeWindowMonoidState<Any> {
        val window1 = o1.n
        val state1 = o1.m
        val window2 = o2.n
        val state2 = o2.m

        // Windows 9 and 10 give 10, so buckets 8 and 9 are dropped; when both are null every
        // bucket passes and the result's window is Long.MIN_VALUE.
        val currentWindow = when {
            window1 == null && window2 != null -> window2
            window1 != null && window2 == null -> window1
            window1 != null && window2 != null -> max(window1, window2)
            else -> Long.MIN_VALUE
        }

        val keys1 = state1.keys.filter { it >= currentWindow }.toSet()
        val keys2 = state2.keys.filter { it >= currentWindow }.toSet()

        val result = (keys1 union keys2)
            .associateWith { key ->
                val m1 = state1[key] ?: innerQuery.monoid.identity
                val m2 = state2[key] ?: innerQuery.monoid.identity
                // After combining, buckets whose combined state equals the identity are removed
                // from the result.
                innerQuery.monoid.combine(m1, m2)
            }
            .filter { it.value != innerQuery.monoid.identity }

        return Queries.TimeWindowMonoidState(
            currentWindow,
            result,
        )
    }
}
