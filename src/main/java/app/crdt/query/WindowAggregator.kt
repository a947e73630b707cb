package app.crdt.query

class WindowAggregator(private val count: Number, initial: List<String?>) :
    Monoid<List<String?>> {
    override val identity: List<String?> = initial
    /**
     * Puts a after b and keeps the last count entries: a=[x], b=[y,z], count 2 gives [z,x].
     */
    override fun combine(a: List<String?>, b: List<String?>): List<String?> {
        val toList = b + a
        return toList.takeLast(count.toInt())
    }
}
