/*
 * Debug action recording a tag and alias insertion, its optional expiry and priority, its time and
 * whether it succeeded.
 */
package com.welredor.android.debug

import debugmodel.DebugAction
import java.util.Date

data class Identification(
    val tag: String,
    val alias: String,
    val expiry: Date?,
    val priority: Int?,
    val time: Date,
    val insertionResult: InsertionResult,
) : DebugAction {
    enum class InsertionResult {
        Success,
        AlreadyExpired,
    }
}
