/*
 * Defines the filter categories of the debug screen, each with its display text and a predicate
 * that picks DebugAction instances by their type.
 */
package com.welredor.android.debug

import debugmodel.CohortAction
import debugmodel.DebugAction
import debugmodel.EventAction
import debugmodel.IdentityAction
import debugmodel.ImpressionAction
import debugmodel.TrackedEventAction

enum class Filter(val text: String) {

    ALL("All"),
    EVENTS("Events"),
    IDENTITY("Identities"),
    TARGETING("Impressions"),
    COHORTS("Cohorts"),
    ;

    /**
     * The getter builds a new lambda on each read; the when is exhaustive over the enum, so any
     * new constant must get a predicate.
     */
    val instanceFilter: (DebugAction) -> Boolean
        get() = when (this) {
            ALL -> { _ -> true }
            EVENTS -> { action ->
                action is TrackedEventAction || action is EventAction
            }
            IDENTITY -> { action ->
                action is Identification || action is IdentityAction
            }
            TARGETING -> { action ->
                action is ImpressionAction
            }
            COHORTS -> { action ->
                action is CohortAction
            }
        }
}
