package coroutinescope

import coroutineinternal.CoroutineScopeImpl
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/** Builds the SDK's coroutine scopes. */
object ScopeBuilder {
    fun createScope(context: CoroutineContext): CoroutineScopeImpl = CoroutineScope(context)
}
