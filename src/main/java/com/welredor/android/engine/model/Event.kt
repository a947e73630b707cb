package com.welredor.android.engine.model

/**
 * An event as the SDK records and caches it: its name, its properties, its time as an ISO-8601
 * string, and the session and view it happened in.
 */
data class Event(
    val name: String,
    val properties: Map<String, Any?>,
    val time: String,
    val sessionId: String?,
    val viewId: String?,
)
