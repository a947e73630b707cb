package com.obleno.datacollector

/** The collected events: events go out with the next poll once, extraEvents with every poll. */
class TransitionManager {
    val events: MutableList<Map<String, Any>> = mutableListOf()
    val extraEvents: MutableList<Map<String, Any>> = mutableListOf()
}
