package com.ad.core.utils.common.extension

/** Milliseconds to seconds: 1500L gives 1.5. */
fun Long.toSecondsTimestamp(): Double = this / 1000.0
