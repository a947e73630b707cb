package com.obleno.core.zc

/** Why the configuration listeners are called. */
enum class ZCEventType {
    Updated
}
