package app.rx2

/**
 * Supplies the scheduler, one engine per integer id, and the event-store action.
 */
interface EngineProvider {
    fun scheduler(): io.reactivex.Scheduler
    fun engineFor(id: Int): QueryEngine
    fun eventStore(): Action
    /** The engines' shared resources, released when an engine is closed. */
    fun resources(): Resources
    /** What the native engine is handed besides the host's parts. */
    fun nativeDependency(): Action?

    fun interface Resources {
        fun release()
    }
}
