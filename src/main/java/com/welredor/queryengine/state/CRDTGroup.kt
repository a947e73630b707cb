/*
 * Models a keyed group of CRDT states under several retention policies and prunes it on demand.
 * Unbounded drops entries whose state cleans to null and returns itself from trim. Windowed,
 * CountLimit and UniqueLimit return themselves from clean; their trim works out a cutoff key and
 * keeps only the entries at or after it. The bounded variants store that cutoff in their key or
 * limit field. The companion helpers sort keys, pick the smaller of two cutoffs and apply a
 * cutoff.
 */
package com.welredor.queryengine.state

/* A windowed group will discard its exsiting value if T is outwith the range */
sealed interface CRDTGroup<K> {
    data class Unbounded<K : Any>(val value: Map<K, CRDTState>) : CRDTGroup<K> {
        override fun clean(): CRDTGroup<K> {
            val groupRef = value
            // The map is sized to the source with load factor 1, so copying every entry never
            // forces a rehash.
            val group = HashMap<K, CRDTState>(groupRef.size, 1.0F).also { map ->
                groupRef.forEach { (key, state) ->
                    val newValue = state.clean()
                    if (newValue != null) {
                        map += key to newValue
                    }
                }
            }

            return Unbounded(group)
        }

        override fun trim(): CRDTGroup<K> = this

        override fun isEmpty(): Boolean = value.isEmpty()
    }

    data class Windowed<K : Comparable<K>>(val key: K?, val group: Map<K, CRDTState>) : CRDTGroup<K> {
        override fun clean(): CRDTGroup<K> = this

        override fun trim(): CRDTGroup<K> {
            // Without a key there is no cutoff, and the group is returned unchanged.
            val bootstrappedKey = this.key ?: return this
            return Windowed(bootstrappedKey, this.group.applyCutoff(bootstrappedKey))
        }

        /**
         * The group is empty only when it has no key and no entries, so a key with no entries
         * still counts as non-empty.
         */
        override fun isEmpty(): Boolean = this.key == null && this.group.isEmpty()
    }

    data class CountLimit<K : Comparable<K>>(
        val n: Int,
        val limit: K?,
        val group: Map<K, CRDTState>,
    ) : CRDTGroup<K> {
        override fun clean(): CRDTGroup<K> = this

        override fun trim(): CRDTGroup<K> {
            // With keys sorted ascending, index size - n picks the n-th largest key: keys 1 to 5
            // with n = 3 give 3, which keeps 3, 4 and 5. With fewer than n entries, no new cutoff
            // is set.
            val limitValue = if (group.size >= n) {
                group.sortedKeys()[if (group.size >= n) group.size - n else 0]
            } else {
                // The new cutoff is lowered to the stored limit when that limit is smaller, so a
                // stored limit of 2 and a new cutoff of 3 give 2.
                null
            }.earliestKey(this.limit)

            return CountLimit(n, limitValue, this.group.applyCutoff(limitValue))
        }

        override fun isEmpty(): Boolean = this.limit == null && this.group.isEmpty()
    }

    data class UniqueLimit<K : Comparable<K>>(
        val n: Int,
        val limit: K?,
        val group: Map<K, CRDTState>,
    ) : CRDTGroup<K> {
        override fun clean(): CRDTGroup<K> = this

        override fun trim(): CRDTGroup<K> {
            // Keys are walked from largest to smallest.
            val groupSorted: List<Pair<K, CRDTState>> = group.entries.map { it.toPair() }.sortedWith(ReversePairComparator())

            var limitValue: K? = groupSorted.firstOrNull()?.first
            val uniqueSet: MutableSet<Any?> = LinkedHashSet()

            // The inner keys of each unbounded state are gathered until n distinct ones have been
            // seen, and limitValue ends at the last key visited. For example, keys 5, 4 and 3
            // holding {a}, {b} and {a, c} with n = 3 reach three distinct keys at 3, so the cutoff
            // is 3. An empty group leaves limitValue null.
            for ((key, value) in groupSorted) {
                // An entry for which asUnbounded gives null adds nothing and does not move
                // limitValue.
                val stateUnbounded = value.asUnbounded()
                    ?.value
                    ?: continue

                uniqueSet.addAll(stateUnbounded.keys)

                limitValue = key

                if (uniqueSet.size >= n) {
                    break
                }
            }

            // As in CountLimit, the cutoff takes the smaller of this value and the stored limit.
            limitValue = limitValue.earliestKey(limit)

            return UniqueLimit(n, limitValue, group.applyCutoff(limitValue))
        }

        private class ReversePairComparator<K : Comparable<K>> : Comparator<Pair<K, CRDTState>> {
            override fun compare(a: Pair<K, CRDTState>, b: Pair<K, CRDTState>): Int = b.first.compareTo(a.first)
        }

        override fun isEmpty(): Boolean = this.limit == null && this.group.isEmpty()
    }

    fun clean(): CRDTGroup<K>
    fun trim(): CRDTGroup<K>
    fun isEmpty(): Boolean

    companion object {
        private class ComparableComparator<T : Comparable<T>> : Comparator<T> {
            override fun compare(a: T, b: T): Int = a.compareTo(b)
        }

        private fun <K : Comparable<K>> Map<K, CRDTState>.sortedKeys(): List<K> = entries.map { it.key }.sortedWith(ComparableComparator())

        // Takes the earliest existing key of the key set, or the new key whichever is smaller
        private fun <K : Comparable<K>> K?.earliestKey(newKey: K?): K? = if (newKey == null || this == null) {
            this ?: newKey
        } else {
            minOf(this, newKey)
        }

        // Keeps only the entries whose key is at or after the cutoff
        private fun <K : Comparable<K>> Map<K, CRDTState>.applyCutoff(cutoff: K?): Map<K, CRDTState> = cutoff?.let { limit ->
            val groupRef = this
            // A null cutoff skips the copy and returns the original map.
            HashMap<K, CRDTState>(groupRef.size, 1.0F).apply {
                groupRef.forEach {
                    // Keys equal to the cutoff are kept.
                    if (it.key >= limit) {
                        put(it.key, it.value)
                    }
                }
            }
        } ?: this
    }
}
