package x;

import android.content.Context;

import app.sync.SupportGuideFragment;

import com.covatic.serendipity.internal.servicelayer.serialisable.consumption.RetrofitConsumption;

import java.util.List;

import db.ConsumptionStore;
import db.DbLocks;
import wk.SessionStore;

/** Work that waits for the end of start-up: what the app reported before registration ended. */
public final class InLineResult {
    private InLineResult() {
    }

    /** Sends the stored metadata and the consumptions not yet synced. */
    public static void start(Context context, SessionStore store) {
        SupportGuideFragment client = new SupportGuideFragment(context, store);
        client.run(() -> {
            String metadata = store.preferences.getString("METADATA", null);
            if (metadata != null) {
                client.sendMetadata(metadata);
            }
            List<RetrofitConsumption> waiting;
            synchronized (DbLocks.consumptionLock) {
                waiting = new ConsumptionStore(context).unsynced();
            }
            for (RetrofitConsumption consumption : waiting) {
                client.sendConsumption(consumption, null);
            }
        });
    }

    /** Sends the stored cloud messaging token. */
    public static void sendCloudToken(Context context, SessionStore store) {
        new SupportGuideFragment(context, store).sendCloudToken(store.preferences.getString("CLOUD_MESSAGING_TOKEN", ""));
    }
}
