package app.crdt.query

/**
 * Holds char, int and boolean tables.
 */
class PackedTables(
    val charGrid: Array<CharArray>,
    val intGrid: Array<IntArray>,
    val intValues: IntArray,
    val flags: BooleanArray,
)
