/*
 * A monoid that keeps a sliding window of the most recent count elements.
 */
package app.crdt.query

class WindowAggregator(private val count: Number, initial: List<Any>) :
    Monoid<List<Any>> {
    override val identity: List<Any> = initial
    override fun combine(a: List<Any>, b: List<Any>): List<Any> {
        // With count 3, a = [1, 2] and b = [3, 4], this gives [3, 4, 1, 2], which is trimmed to
        // [4, 1, 2]. A count of 0 yields an empty list.
        val toList = b + a
        return toList.takeLast(count.toInt())
    }
}
