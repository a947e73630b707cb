package db;

import android.content.Context;

import java.util.List;

/** The event rows waiting for upload. */
public final class EventQueue extends SyncQueue {
    public EventQueue(Context context) {
        super(context);
    }

    public void markSynced(List<?> ids, boolean synced) {
        markSynced(context, "events", ids, synced);
    }
}
