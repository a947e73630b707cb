/*
 * A value adapter that ignores its input: reading and writing both return null, under an empty
 * name.
 */
package app.crdt.query

import app.crdt.data.ValueAdapter

class EmptyQueryAdapter : ValueAdapter<Any?> {
    override val name: String = ""
    override fun read(jsonList: List<String>): Any? = null
    override fun write(returnList: List<String>): Any? = null
}
