package app.rx2

/**
 * Implementations provide the io.reactivex.x_2 value used to trigger syncing.
 */
interface SyncTrigger {
    fun trigger(): io.reactivex.x_2
}
