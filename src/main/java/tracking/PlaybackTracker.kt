package tracking

import android.os.SystemClock

/**
 * Measures an ad's playback: the time it took to start, the time played and the time stalled,
 * in seconds; tells its listener when tracking stops.
 */
class PlaybackTracker(private val listener: Listener?) {

    interface Listener {
        fun onTrackingStopped()
    }

    var timeToStartPlaying: Double = 0.0
        private set
    var playedTime: Double = 0.0
        private set
    var stalledTime: Double = 0.0
        private set
    private var playing = false
    private var metricStart: Long? = null
    private var stallStart: Long? = null

    fun startPlaying(timeToStartPlaying: Double) {
        this.timeToStartPlaying = timeToStartPlaying
        playing = true
    }

    /** Starts a new span of played time from now. */
    fun startTimeMetric() {
        metricStart = SystemClock.uptimeMillis()
    }

    /** Adds the time played since the span started, and the stall that ended now, if any. */
    fun updateCurrentTimeTracking() {
        val now = SystemClock.uptimeMillis()
        val stall = stallStart
        stall?.let { stalledTime += (now - it) / 1000.0 }
        stallStart = null
        if (playing) metricStart?.let { playedTime += ((stall ?: now) - it).coerceAtLeast(0L) / 1000.0 }
        metricStart = now
    }

    fun stallBegin() {
        if (stallStart == null) stallStart = SystemClock.uptimeMillis()
    }

    fun stopPlaying() {
        if (!playing) return
        updateCurrentTimeTracking()
        playing = false
        listener?.onTrackingStopped()
    }

    fun reset() {
        timeToStartPlaying = 0.0
        playedTime = 0.0
        stalledTime = 0.0
        playing = false
        metricStart = null
        stallStart = null
    }
}
