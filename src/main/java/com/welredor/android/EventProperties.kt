package com.welredor.android

/** An event as the host app tracks it with the SDK: its name and its properties. */
data class EventProperties(val name: String, val properties: Map<String, Any?>)
