package db;

import android.content.Context;

import java.util.List;

/** The session rows waiting for upload. */
public final class SessionQueue extends SyncQueue {
    public SessionQueue(Context context) {
        super(context);
    }

    public void markSynced(List<?> ids, boolean synced) {
        markSynced(context, "sessions", ids, synced);
    }
}
