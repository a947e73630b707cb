/*
 * Builds the state of the debug screen from two inputs: the filter selections and the actions
 * stream from the DebugActionProvider. Each change in either is combined into a DebugState, whose
 * action list keeps only the actions that some enabled filter accepts. The result is started
 * eagerly on a main-thread scope, so uiState holds defaultState() until the first combination
 * arrives.
 */
package com.welredor.android.debug

import debugmodel.DebugActionProvider
import debugmodel.DebugState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

class DebugViewModel(debugActionProvider: DebugActionProvider) {

    val onShowGesture = { }
    val onHideGesture = { }

    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    private val filters = MutableStateFlow(defaultState().filters)

    private val actions = debugActionProvider.actions()

    val uiState =
        combine(
            filters,
            actions,
            transform = { filters, actions ->
                DebugState(
                    filters = filters,
                    state =
                        actions.filter { action ->
                            filters.any { (filter, enabled) ->
                                enabled && filter.instanceFilter(action)
                            }
                        },
                )
            },
        ).stateIn(
            scope = scope,
            started = SharingStarted.Eagerly,
            initialValue = defaultState(),
        )

    companion object {
        // Used both to seed the filters flow and as the initial uiState value.
        fun defaultState() =
            DebugState(
                filters =
                    listOf(
                        Filter.ALL to true,
                        Filter.EVENTS to false,
                        Filter.IDENTITY to false,
                        Filter.TARGETING to false,
                        Filter.COHORTS to false,
                    ),
                state = emptyList(),
            )
    }
}
