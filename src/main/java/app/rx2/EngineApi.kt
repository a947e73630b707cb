/*
 * Gathers event syncing, event intake, state and segment streams, sync scheduling and closing in
 * one engine type.
 */
package app.rx2

import java.io.Closeable

interface EngineApi:
    EventSyncEngine,
    EventSink,
    EventStateSource,
    SegmentSource,
    SyncTrigger,
    Closeable
