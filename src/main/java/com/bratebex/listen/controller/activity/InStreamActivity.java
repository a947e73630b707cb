/*
 * Shows an HTML advert in a transparent WebView for a limited time. onCreate reads the url and
 * durationMilliseconds extras, starts a one-second countdown on the inherited handler and starts
 * eventFeed on the URL with this activity as observer. update loads a returned HTML string into
 * the WebView or closes the screen for any other payload. The timeout, the back key and the back
 * button close the screen with no transition animation, each recording an advert event, and
 * onDestroy stops the feed and removes the pending countdown callback.
 */
package com.bratebex.listen.controller.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import logging.Logger;
import app.shim.DelayedAction;
import app.listen.support.Analytics;
import support.SessionProvider;
import support.WebPageFragment;
import app.listen.ui.StatusBarActivity;

import com.bratebex.listen.model.EventFeed;
import com.bauermedia.key103.R;

import java.util.Observable;

public class InStreamActivity extends StatusBarActivity {
    /**
     * Feed URL taken from the url extra.
     */
    public String streamUrl;
    public EventFeed eventFeed = new EventFeed();
    public WebView webView = null;

    /**
     * Seconds left before the advert closes; set to durationMilliseconds / 1000, so 15500 ms gives
     * 15.
     */
    public int remainingSeconds = 0;
    // Counts down once per second until the advert closes itself
    public Runnable closeTimerTask = new Runnable() { public void run() {
        Logger.log("INS closeTimerTask()");

        // The decrement and the next tick run on the UI thread, where the close path touches
        // views.
        runOnUiThread(new Runnable() {
            public void run() {
                remainingSeconds--;
                tickCloseTimer();
            }
        });
    }};

    /**
     * Reschedules itself every 1000 ms while remainingSeconds is 0 or more and closes once it goes
     * negative: starting at 3, the ticks see 2, 1, 0 and then -1, closing after about four
     * seconds. With no handler nothing is posted and the timeout never fires.
     */
    public final void tickCloseTimer() {
        if (remainingSeconds >= 0) {
            if (handler != null) {
                handler.postDelayed(closeTimerTask, 1000);
            }
        }
        else {
            Analytics.getInstance().trackEvent("advert", "timeout", "instream", 0);

            // The root is hidden and the exit animation disabled so the advert disappears at once.
            findViewById(R.id.root).setVisibility(View.GONE);
            finish();
            overridePendingTransition(0, 0);
        }
    }

    public void onBackButtonListener(View view) {
        Logger.log("onBackButtonListener()");

        Analytics.getInstance().trackEvent("advert", "close", "instream", 0);

        findViewById(R.id.root).setVisibility(View.GONE);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Returns early, leaving only the layout, when there is no controller or it is not
     * initialised.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instream);

        if (controller == null) {
            return;
        }
        if (controller.initialised != true) {
            return;
        }

        setTitle(app.getLocalizedString("access_instream_page"));
        Analytics.getInstance().trackScreen("/instream/");

        // A failure to lock portrait orientation is ignored so the advert still loads.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        catch (Exception e) { }

        Bundle extras = getIntent().getExtras();
        // Without extras, no timer, WebView setup or feed is started.
        if (extras != null) {
            streamUrl = extras.getString("url");
            remainingSeconds = extras.getInt("durationMilliseconds") / 1000;
            tickCloseTimer();

            webView = (WebView)findViewById(R.id.webInStream);

            // Its close-fullscreen callback posts a DelayedAction for this activity; it is wired
            // to a SessionProvider that the page's scripts reach as jsinterface.
            final WebPageFragment webPageFragment = new WebPageFragment() {
                @Override
                public final void onCloseFullScreen() {
                    runOnUiThread(new DelayedAction(InStreamActivity.this, 1));
                }

            };

            SessionProvider sessionProvider = new SessionProvider();
            sessionProvider.setOnCloseFullScreenListener(webPageFragment);
            WebSettings webSettings = webView.getSettings();
            // JavaScript and DOM storage are enabled so the advert page's scripts can run.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webView.addJavascriptInterface(sessionProvider, "jsinterface");

            // Transparent background, set both as colour and resource, so the layout behind shows
            // through the page.
            webView.setBackgroundColor(0x00000000);

            webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
            webView.setBackgroundResource(android.R.color.transparent);

            startFeed(streamUrl);
        }
    }

    /**
     * Stops the feed and removes the pending countdown callback so neither fires after the
     * activity is gone.
     */
    @Override
    public final void onDestroy() {
        if (eventFeed != null) {
            eventFeed.deleteObserver(this);
            eventFeed.stopFeed();
            cancelSleepTimer();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Analytics.getInstance().trackEvent("advert", "close", "instream", 0);

                findViewById(R.id.root).setVisibility(View.GONE);
                finish();
                overridePendingTransition(0, 0);

                return(true);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (webView != null) {
            // pauseTimers pauses JavaScript timers for all WebViews in the process; onResume
            // resumes them.
            webView.pauseTimers();
            webView.onPause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Removes any pending countdown before posting a new one, so only one tick callback is queued
     * when HTML arrives.
     */
    private void setCloseTimer() {
        Logger.log("INS setCloseTimer()");

        if (handler != null) {
            handler.removeCallbacks(closeTimerTask);
            handler.postDelayed(closeTimerTask, 1000);
        }
    }

    private void cancelSleepTimer() {
        Logger.log("INS cancelSleepTimer()");

        if (handler != null) {
            handler.removeCallbacks(closeTimerTask);
        }
    }

    /**
     * The feed is stopped before being reconfigured and restarted, and this activity observes it
     * so results reach update.
     */
    private void startFeed(String streamUrl) {
        Logger.log("INS startFeed(" + streamUrl + ")");

        eventFeed.stopFeed();
        eventFeed.addObserver(this);
        eventFeed.setUpdateInterval(-1);
        eventFeed.setMaxLoadErrors(0);
        eventFeed.setUrl(streamUrl);
        eventFeed.startFeed();
    }

    /**
     * Only eventFeed notifications are handled: a String payload is loaded as HTML with a
     * placeholder base URL, and anything else, including null, closes the screen.
     */
    @Override
    public final void update(Observable observable, Object data) {
        Logger.log("INS update()");

        if (observable == eventFeed) {
            if ((data != null) && (data instanceof String)) {
                final String html = (String)data;
                runOnUiThread(new Runnable() {
                    public void run() {
                        setCloseTimer();

                        webView.loadDataWithBaseURL("ignore://this", html, "text/html", "utf-8", "");
                    }
                });
            }
            else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        findViewById(R.id.root).setVisibility(View.GONE);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
            }
        }
    }
}
