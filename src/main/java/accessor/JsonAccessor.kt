package accessor

/**
 * Reads the engine's property values (P) as numbers, booleans and strings; null when a value has
 * another type.
 */
interface JsonAccessor<P> {
    fun toDouble(p: P): Double?
    fun toBoolean(p: P): Boolean?
    fun toLong(p: P): Long?
    fun asString(p: P): String?
    fun getListElement(i: Int, p: P): P?
    fun getListSize(p: P): Int?
    fun asMap(p: P?): MapAccessor?
    fun getValueAtPath(p: P, path: List<String>): P?

    /** A value read as a map of properties. */
    class MapAccessor(val map: Map<*, *>)
}
