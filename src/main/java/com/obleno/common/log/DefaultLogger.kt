/*
 * Passes each call to the android.util.Log method for its level. The d, i and e shortcuts fix the
 * level, so callers give only a tag and a message, and only e can also carry a throwable.
 */
package com.obleno.common.log

import android.util.Log

/** The SDK's logger: each level goes to the device log under the caller's tag. */
object DefaultLogger {
    @JvmStatic
    fun log(type: LogType, tag: String, message: String, throwable: Throwable? = null) {
        when (type) {
            LogType.v -> Log.v(tag, message, throwable)
            LogType.d -> Log.d(tag, message, throwable)
            LogType.i -> Log.i(tag, message, throwable)
            LogType.e -> Log.e(tag, message, throwable)
        }
    }

    @JvmStatic
    fun d(tag: String, message: String) = log(LogType.d, tag, message)

    @JvmStatic
    fun i(tag: String, message: String) = log(LogType.i, tag, message)

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, message: String, throwable: Throwable? = null) = log(LogType.e, tag, message, throwable)
}
