package app.shim;

import com.revenuecat.purchases.common.offerings.OfferingsManager;

import java.util.Collections;

import lambdas.Supplier;

/**
 * tag fixes both the action in run and the type value must have: 0, 1, or anything else.
 */
public final class TaskRunnable implements Runnable {
    public final int tag;
    public final Object value;

    public TaskRunnable(Object obj, int tag) {
        this.tag = tag;
        this.value = obj;
    }

    @Override
    public final void run() {
        switch(this.tag) {
            case 0:
                ((androidx.room.g_2) this.value).getClass();
                Collections.emptyList();
                throw null;
            case 1:
                com.google.android.exoplayer2.source.rtsp.f_2.a((com.google.android.exoplayer2.source.rtsp.f_2) this.value);
                return;
            default:
                // Any tag other than 0 or 1 expects value to be a Supplier.
                OfferingsManager.a((Supplier) this.value);
                return;
        }
    }
}
