/*
 * Wraps a list of strings so it can be compared as one value.
 */
package app.crdt.query

data class PropertyIdentifier(
    val value: List<String>
)
