package app.shim;

import android.os.Handler;
import android.view.View;

import app.listen.support.Analytics;

import com.bratebex.listen.controller.activity.InStreamActivity;
import com.bauermedia.key103.R;

import logging.Logger;

public final class DelayedAction implements Runnable {
    public final int tag;
    public final Object target;

    public DelayedAction(Object obj, int tag) {
        this.tag = tag;
        this.target = obj;
    }

    @Override
    public final void run() {
        // Tag 1 is the only action the app builds. The other tags were the Room query-interceptor,
        // SmoothStreaming manifest-refresh and Firebase bind-timeout lambdas, which the served
        // libraries carry and run themselves; an unknown tag is refused.
        switch(this.tag) {
            case 1:
                // On ad timeout: track an analytics event, cancel the close timer, hide the root
                // view, then finish the activity.
                InStreamActivity instreamAdActivity = (InStreamActivity) this.target;
                Analytics analytics = Analytics.getInstance();
                analytics.trackEvent("advert", "timeout", "instream", 0L);
                Logger.log("INS cancelSleepTimer()");
                Handler handler2 = instreamAdActivity.handler;
                // The handler may be unset, in which case there is no timer to cancel.
                if (handler2 != null) {
                    handler2.removeCallbacks(instreamAdActivity.closeTimerTask);
                }
                // 8 is View.GONE, so the root view stops taking layout space before finish.
                instreamAdActivity.findViewById(R.id.root).setVisibility(View.GONE);
                instreamAdActivity.finish();
                return;
            default:
                throw new IllegalArgumentException("Unknown action tag " + this.tag);
        }
    }
}
