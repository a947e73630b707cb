/*
 * Merges lists capped at size: o2's leading items are put before o1 until size is reached, so size
 * 3, [a] and [b,c,d] give [b,c,a]; a full o1 is kept unchanged.
 */
package app.crdt.query

class ListTakeMonoid(
    private val size: Number,
    override val identity: List<Any>,
) : Monoid<List<Any>> {
    override fun combine(o1: List<Any>, o2: List<Any>): List<Any> {
        val s = size.toInt()

        val result = if (s > o1.size) {
            o2.take(s - o1.size) + o1
        } else o1

        return result
    }
}
