/*
 * Waits two seconds, then starts the feed load for the session screen if its application is set.
 */
package app.listen.ui;

import com.bratebex.listen.controller.ListenMainApplication;

public final class SplashDelayRunnable implements Runnable {
    public final SessionProvider activity;

    public SplashDelayRunnable(SessionProvider activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // Blocks the running thread for 2000 ms; an interrupt ends the wait early and the feed
            // still starts.
            Thread.sleep(2000);
        } catch (Exception e) {
        }
        ListenMainApplication application = activity.application;
        if (application != null) {
            application.startInitFeed(activity);
        }
    }
}
