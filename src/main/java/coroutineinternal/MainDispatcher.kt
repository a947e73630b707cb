package coroutineinternal

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/** The scopes the SDK's trackers run their tasks in. */
typealias CoroutineScopeImpl = CoroutineScope

/** The main thread's dispatcher, where the SDK's trackers run. */
object MainDispatcher {
    val dispatcher: CoroutineDispatcher = Dispatchers.Main
}
