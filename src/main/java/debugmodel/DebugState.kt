package debugmodel

import com.welredor.android.debug.Filter

/** What the debug view shows: its filters, each on or off, and the actions they let through. */
data class DebugState(
    val filters: List<Pair<Filter, Boolean>>,
    val state: List<DebugAction>,
)
