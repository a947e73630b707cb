package com.ad.core.utils.common.extension

/** Seconds as milliseconds. */
fun Double.toMillisecondsTimestamp(): Double = this * 1000.0
