package app.rx2

/**
 * Implementations provide the io.reactivex.Scheduler value used to trigger syncing.
 */
interface SyncTrigger {
    fun trigger(): io.reactivex.Scheduler
}
