/*
 * Runnable that branches on an integer code: code 0 casts its object to a station row holder and
 * calls refreshPlayState on it, and every other code passes the object, cast to BillingCallback,
 * to Purchases.a.
 */
package app.home;

import billing.BillingCallback;

import com.revenuecat.purchases.Purchases;

public final class DeferredCall implements Runnable {
    public final int what;
    public final Object obj;

    public DeferredCall(Object obj, int what) {
        this.what = what;
        this.obj = obj;
    }

    @Override
    public final void run() {
        switch (this.what) {
            case 0: {
                SearchResultsAdapter.StationHolder stationHolder = (SearchResultsAdapter.StationHolder) obj;
                stationHolder.refreshPlayState();
            }
            break;
            default:
                Purchases.a((BillingCallback) obj);
                break;
        }
    }
}
