package db;

import android.content.Context;

import java.util.List;

/** The usage rows waiting for upload. */
public final class UsageQueue extends SyncQueue {
    public UsageQueue(Context context) {
        super(context);
    }

    public void markSynced(List<?> ids, boolean synced) {
        markSynced(context, "usage", ids, synced);
    }
}
