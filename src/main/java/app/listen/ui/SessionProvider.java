package app.listen.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.bauermedia.key103.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.NoDataActivity;
import com.bratebex.listen.model.DeepLinkManager;
import com.bratebex.listen.model.InitFeed;
import com.renvolia.framework.controller.MainApplication;

import java.util.Observable;
import java.util.Observer;

import ic.FullScreenCallback;
import ic.c_2;
import logging.Logger;

/**
 * The launcher: waits for the framework's start-up, then (after the splash delay) loads the init
 * feed, asks for an interstitial ad and continues to the main screen. No network opens the no
 * internet screen; a failed start-up or init opens the no data screen. A deep link it was started
 * with is handed on to the main screen.
 */
public class SessionProvider extends AppCompatActivity implements MainApplication.FrameworkListener, Observer {

    /** How long the launcher waits for an interstitial before it continues without one. */
    private static final long AD_TIMEOUT_MS = 3000;

    public ListenMainApplication application;
    public Handler handler;
    public Runnable fallbackRunnable;
    public c_2 interstitialAd;
    public FullScreenCallback adContentCallback;
    public boolean continued = false;

    private boolean skippedSession;
    private boolean startUpHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        application = (ListenMainApplication) getApplication();
        application.initListener = this;
        handler = new Handler(Looper.getMainLooper());
        fallbackRunnable = () -> {
            if (!continued) {
                continued = true;
                continueToApp();
            }
        };
        adContentCallback = () -> {
            if (!continued) {
                continued = true;
                continueToApp();
            }
        };
        // A start-up that already ended (the app was running) skips the splash wait.
        skippedSession = application.initialised;
        application.addListener(this);
        if (application.initialised) {
            onFrameworkInitialised(MainApplication.InitStatus.STATUS_INITIALISED);
        }
    }

    @Override
    protected void onDestroy() {
        application.removeListener(this);
        application.initFeed.deleteObserver(this);
        handler.removeCallbacks(fallbackRunnable);
        super.onDestroy();
    }

    @Override
    public void onFrameworkInitialised(MainApplication.InitStatus status) {
        Logger.log("launcher: " + status);
        if (startUpHandled) {
            return;
        }
        startUpHandled = true;
        application.removeListener(this);
        if (status == MainApplication.InitStatus.STATUS_INITIALISED) {
            new Thread(new SplashDelayRunnable(this)).start();
        } else if (status == MainApplication.InitStatus.STATUS_NO_NETWORK) {
            handler.post(new OpenNoInternetRunnable(this));
            finish();
        } else {
            startActivity(new Intent(this, NoDataActivity.class));
            finish();
        }
    }

    /** The init feed answered: with its stations the app goes on (through the ad), else to no data. */
    @Override
    public void update(Observable observable, Object data) {
        application.initFeed.deleteObserver(this);
        handler.post(() -> {
            if (data instanceof InitFeed && application.initFeed.getStations().length > 0) {
                handler.postDelayed(fallbackRunnable, AD_TIMEOUT_MS);
                new LoadInterstitialRunnable(this).run();
            } else {
                startActivity(new Intent(this, NoDataActivity.class));
                finish();
            }
        });
    }

    /** Opens the main screen, handing on a deep link (or a push message's "url") the launcher was started with. */
    public void continueToApp() {
        Intent launch = getIntent();
        if (launch != null && launch.getData() != null) {
            DeepLinkManager.getInstance().setLink(launch.getData());
        } else if (launch != null && launch.getStringExtra("url") != null) {
            DeepLinkManager.getInstance().setLink(Uri.parse(launch.getStringExtra("url")));
        }
        Intent intent = new Intent(this, application.getMainActivityClass());
        intent.putExtra("skippedSession", skippedSession);
        startActivity(intent);
        finish();
    }
}
