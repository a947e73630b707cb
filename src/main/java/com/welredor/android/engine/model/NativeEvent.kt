package com.welredor.android.engine.model

import values.Value

/**
 * An event as the native engine's queries read it: "time" is its time in milliseconds,
 * "session_id" and "view_id" its session and view, and any other path leads into its properties.
 */
data class NativeEvent(
    override val name: String,
    val properties: Map<String, Any?>,
    val timeMs: Long,
    val sessionId: String?,
    val viewId: String?,
) : Value<Any?> {
    override fun get(path: List<*>): Any? =
        when (path) {
            listOf("name") -> name
            listOf("time") -> timeMs
            listOf("session_id") -> sessionId
            listOf("view_id") -> viewId
            else -> path.fold(properties as Any?) { value, key -> (value as? Map<*, *>)?.get(key) }
        }
}
