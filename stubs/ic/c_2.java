package ic;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import hc.i_2;

/**
 * Stand-in for the ad library's interstitial ad (the ad service is not part of this build). The
 * stand-in ad service has no ads: every load answers "no fill" on the main thread.
 */
public class c_2 {

    private FullScreenCallback callback;

    /** The last request a load was asked with (what the ad server would have been sent). */
    public static volatile a_2 lastRequest;

    public static void d(Context context, String adUnitId, a_2 request, final d_2 loadCallback) {
        lastRequest = request;
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.K(new i_2("no fill for " + adUnitId)));
    }

    public void a(FullScreenCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad; with no ad content it closes at once. */
    public void c(Activity activity) {
        if (callback != null) {
            callback.onAdDismissed();
        }
    }
}
