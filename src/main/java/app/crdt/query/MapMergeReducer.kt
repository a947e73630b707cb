package app.crdt.query

class MapMergeReducer : Monoid<Map<String, Map<String, Boolean>>>{
    override val identity: Map<String, Map<String, Boolean>> = emptyMap()

    // Entries of b win, merged with a's entry under the same key where present
    override fun combine(
        a: Map<String, Map<String, Boolean>>,
        b: Map<String, Map<String, Boolean>>
    ): Map<String, Map<String, Boolean>> {
        // Keys present only in a are dropped, so the result never has more keys than b.
        return buildMap {
            for ((key, value) in b) {
                put(key, a[key]?.plus(value) ?: value)
            }
        }
    }
}
