package debugmodel

import kotlinx.coroutines.flow.Flow

/** The SDK's actions for its debug view, the latest list at a time. */
interface DebugActionProvider {
    fun actions(): Flow<List<DebugAction>>
}
