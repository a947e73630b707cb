package values

/**
 * An event as the queries read it: its name and the value found at a path of its properties
 * (null when the path leads nowhere). The queries read it under several names.
 */
interface Value<P> {
    val name: String
    fun get(path: List<*>): P?
    fun valueAt(path: List<*>): P? = get(path)
    fun lookup(path: List<*>): P? = get(path)
    fun getAttribute(path: List<*>): P? = get(path)
}
