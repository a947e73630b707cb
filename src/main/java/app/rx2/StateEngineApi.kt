/*
 * Gathers the state engine, event intake, sync-state and segment streams, sync scheduling and
 * closing in one type.
 */
package app.rx2

import java.io.Closeable

interface StateEngineApi:
    StateEngine,
    EventSink,
    SyncStateSource,
    SegmentSource,
    SyncTrigger,
    Closeable
