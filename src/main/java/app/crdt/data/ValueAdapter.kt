package app.crdt.data

import values.Value

/** A value read through `read` at a path. */
interface ValueAdapter<P> : Value<P> {
    fun read(jsonList: List<String>): P?
    fun write(returnList: List<String>): P?

    @Suppress("UNCHECKED_CAST")
    override fun get(path: List<*>): P? = read(path as List<String>)
}
