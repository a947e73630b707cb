package app.rx2

/**
 * Supplies the scheduler, one engine per integer id, and the event-store action.
 */
interface EngineProvider {
    fun scheduler(): io.reactivex.x_2
    fun engineFor(id: Int): QueryEngine
    fun eventStore(): Action
}
