package com.obleno.common.log

/** The SDK's log levels: verbose, debug, info, error. */
enum class LogType {
    v, d, i, e
}
