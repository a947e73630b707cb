package db;

import android.content.Context;

import java.util.List;

/** The record rows waiting for upload. */
public final class RecordQueue extends SyncQueue {
    public RecordQueue(Context context) {
        super(context);
    }

    public void markSynced(List<?> ids, boolean synced) {
        markSynced(context, "records", ids, synced);
    }
}
