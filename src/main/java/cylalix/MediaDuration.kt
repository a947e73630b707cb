package cylalix

/** The duration of the ad a tracker measures, in seconds. */
data class MediaDuration(val duration: Float)
