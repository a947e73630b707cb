package db;

import android.content.Context;

import java.util.List;

/** The activity items and their details waiting for upload. */
public final class ActivityQueue extends SyncQueue {
    public ActivityQueue(Context context) {
        super(context);
    }

    public void markItemsSynced(List<?> ids, boolean synced) {
        markSynced(context, "activity_items", ids, synced);
    }

    public void markDetailsSynced(List<?> ids, boolean synced) {
        markSynced(context, "activity_details", ids, synced);
    }
}
