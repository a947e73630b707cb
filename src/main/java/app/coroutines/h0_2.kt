package app.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The ad SDK's dispatcher for database, network and wearable work. */
object h0_2 {
    @JvmField
    val c: CoroutineDispatcher = Dispatchers.IO
}
