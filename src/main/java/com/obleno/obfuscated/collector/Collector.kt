package com.obleno.obfuscated.collector

/** The data collector's kinds of polling. */
interface Collector {
    enum class Type {
        ADBreakMetrics,
        EventsUpload
    }
}
