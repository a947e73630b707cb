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
}
