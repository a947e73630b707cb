// Stand-in for the helpers R8 merged into a Compose class under these decompiler names, as the query
// engine calls them: kotlinx-serialization's JsonPrimitive factories and Kotlin's listOf, handed on to both.
package androidx.compose.ui.platform

import kotlinx.serialization.json.JsonPrimitive

/** Decompiler-named helpers the query engine's state printers and queries call. */
object t_2 {
    @JvmStatic
    fun i(text: String?): JsonPrimitive = JsonPrimitive(text)

    @JvmStatic
    fun h(number: Number?): JsonPrimitive = JsonPrimitive(number)

    @JvmStatic
    fun <T> F(item: T): List<T> = listOf(item)
}

/** The superclass R8 gave QueryStates; it adds nothing. */
open class s_2
