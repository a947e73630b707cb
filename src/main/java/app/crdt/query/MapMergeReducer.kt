package app.crdt.query

class MapMergeReducer : Monoid<Map<String, Map<String, Boolean>>>{
    override val identity: Map<String, Map<String, Boolean>> = emptyMap()

    // Keys of both are kept; under a shared key, b's entries are added to a's and win
    override fun combine(
        a: Map<String, Map<String, Boolean>>,
        b: Map<String, Map<String, Boolean>>
    ): Map<String, Map<String, Boolean>> {
        return buildMap {
            putAll(a)
            for ((key, value) in b) {
                put(key, a[key]?.plus(value) ?: value)
            }
        }
    }
}
