/*
 * Requests an interstitial ad for the session screen and continues to the app on every failure
 * path. The activity's continued flag and the fallbackRunnable posted on its handler are shared
 * state. Each failure path removes the pending fallback, then calls continueToApp only if
 * continued is still false, setting the flag first.
 */
package app.listen.ui;

import com.bratebex.listen.model.welredor.WelredorManager;
import com.welredor.android.ads.WelredorAdManagerAdRequestBuilder;

import app.listen.support.Analytics;
import hc.i_2;
import ic.a_2;
import ic.c_2;
import ic.d_2;

public final class LoadInterstitialRunnable implements Runnable {
    public final SessionProvider activity;

    public LoadInterstitialRunnable(SessionProvider activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        String ad_unit = activity.application.getDfpAndroidId();

        // Without an ad id it returns at once, leaving any posted fallbackRunnable in place.
        if (!activity.application.hasAdId()) {
            return;
        }

        try {
            a_2 request = new WelredorAdManagerAdRequestBuilder(WelredorManager.getInstance().getWelredor()).build();
            // Listen for ad loading callbacks and act on them
            c_2.d(
                    activity,
                    activity.application.getDfpAndroidId(),
                    request,
                    new d_2() {
                        @Override
                        public void L(Object o) {
                            // The loaded object is stored on the activity either way; once
                            // continued is true, a late ad is kept but not shown.
                            activity.interstitialAd = (c_2) o;


                            if (!activity.continued) {
                                Analytics.getInstance().trackPage("/interstitial/");

                                if (activity.handler != null) {
                                    // The fallback is removed before showing so it does not run
                                    // while the ad is up, and the content callback is attached
                                    // before the show call.
                                    activity.handler.removeCallbacks(activity.fallbackRunnable);
                                }
                                activity.interstitialAd.a(activity.adContentCallback);

                                activity.interstitialAd.c(activity);
                            }
                        }

                        @Override
                        public void K(i_2 error) {
                            // Ad failed to load, so continue without it
                            activity.interstitialAd = null;

                            if (activity.handler != null) {
                                activity.handler.removeCallbacks(activity.fallbackRunnable);
                            }
                            if (!activity.continued) {
                                // Setting continued before continueToApp keeps a second path from
                                // continuing again.
                                activity.continued = true;
                                activity.continueToApp();
                            }
                        }
                    }
            );
        } catch (Exception e) {
            // An exception from building the request or starting the load takes the same route as
            // a failed load.
            if (activity.handler != null) {
                activity.handler.removeCallbacks(activity.fallbackRunnable);
            }
            if (!activity.continued) {
                activity.continued = true;
                activity.continueToApp();
            }
        }
    }
}
