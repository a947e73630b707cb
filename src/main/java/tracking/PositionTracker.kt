package tracking

import com.ad.core.adBaseManager.AdEvent
import com.ad.core.module.AdDataForModules

/**
 * Tells which positions an ad has newly reached, each once per ad: Loaded by state, then Start,
 * the quartiles and Complete by the played share of the ad (0.0 to 1.0).
 */
class PositionTracker {

    private val reached = mutableSetOf<AdEvent.Type.Position>()
    var totalDuration: Double = 0.0
        private set

    fun reset() {
        reached.clear()
        totalDuration = 0.0
    }

    fun updateTotalDuration(ad: AdDataForModules, duration: Double) {
        totalDuration = if (duration > 0.0) duration else ad.duration ?: 0.0
    }

    /** The position if not yet reached, else null. */
    fun updateState(position: AdEvent.Type.Position): List<AdEvent.Type.Position>? =
        if (reached.add(position)) listOf(position) else null

    /** The positions the share passes for the first time, in order; null if none. */
    fun updateProgress(share: Double): List<AdEvent.Type.Position>? {
        val passed = THRESHOLDS.filter { (position, threshold) -> share >= threshold && reached.add(position) }
            .map { it.first }
        return passed.ifEmpty { null }
    }

    private companion object {
        val THRESHOLDS = listOf(
            AdEvent.Type.Position.Start to 0.0,
            AdEvent.Type.Position.FirstQuartile to 0.25,
            AdEvent.Type.Position.Midpoint to 0.5,
            AdEvent.Type.Position.ThirdQuartile to 0.75,
            AdEvent.Type.Position.Complete to 1.0
        )
    }
}
