package app.shim;

import com.revenuecat.purchases.common.offerings.OfferingsManager;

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
            case 1:
                // Tags 0 and 1 were Room's query-interceptor lambda (a package-private Room class
                // and a `throw null` body) and an ExoPlayer RTSP lambda (exoplayer-rtsp is not
                // served); they are refused.
                throw new IllegalArgumentException("Unknown action tag " + this.tag);
            default:
                // Any tag other than 0 or 1 expects value to be a Supplier.
                OfferingsManager.a((Supplier) this.value);
                return;
        }
    }
}
