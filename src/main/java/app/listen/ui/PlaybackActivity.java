/*
 * Base activity for screens that carry the playbar: it keeps the mini player in step with
 * playback, starts stations and episodes, and shows a banner while the network is down. onCreate
 * registers a stack-clearing broadcast receiver, an audio event listener and cast hooks, and
 * onDestroy removes them. Each onResume marks the instance as `current`, observes the station
 * feeds, redraws the bar and starts a five-second connectivity loop, which onPause cancels. Audio
 * events and feed notifications flow into updateNowPlaying3 and updatePlayButtons, which post
 * their work onto the controls layout. Playback requests go through a location-permission gate
 * that parks the station in app.lastStation until the prompt resolves.
 */
package app.listen.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.mediarouter.app.MediaRouteButton;

import logging.Logger;

import activities.ChromecastActivity;


import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.LoginActivity;
import com.bratebex.listen.controller.activity.PremiumActivity;
import com.bratebex.listen.controller.activity.RegionActivity;
import com.bratebex.listen.controller.activity.StationMoreActivity;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.NowPlayingItem;
import com.bratebex.listen.model.RevenueCatManager;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.StationManager;
import com.bauermedia.key103.R;
import com.covatic.serendipity.api.consumption.Consumption;
import com.google.android.gms.internal.cast.v0_2;
import com.google.android.material.snackbar.Snackbar;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.AudioEvent;
import com.renvolia.framework.player.AudioEventListener;
import com.renvolia.framework.player.StreamingApplication;

import util.NetworkUtils;

import app.listen.support.Analytics;
import app.listen.support.CastDialogFactory;
import app.listen.support.ListenUrls;
import app.listen.support.SerendipityManager;
import image.ImageOptions;
import metadata.MetadataParser;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;
import java.util.Observable;

/**
 * Subclasses inherit the playbar, permission gate and feed observation. The fields used but not
 * declared here (mainApp, activity, handler, the icon resources, chromecastEnabled) come from
 * ChromecastActivity.
 */
public class PlaybackActivity extends ChromecastActivity implements AudioEventListener {

    /**
     * Set in onResume and cleared in onPause, so it refers to the resumed playback screen, or is
     * null while none is in the foreground.
     */
    public static PlaybackActivity current;
    /**
     * Assigned in onCreate only after the application reports itself initialised. If onCreate
     * returns early this stays null, which is why the button handlers and the redraw runnables
     * check it first.
     */
    public ListenMainApplication app;

    /**
     * Looked up in onResume. Until then updateNowPlaying3 and updatePlayButtons do nothing,
     * because both post their work through this view.
     */
    public RelativeLayout controlsLayout;

    /**
     * Receives the clear-stack broadcast registered in onCreate and closes every screen of this
     * type except the app's main activity. That way the main screen stays as the single remaining
     * one.
     */
    public BroadcastReceiver clearStackReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Compares the runtime class of the inherited activity reference with the main
            // activity class. Only an exact class match survives, so a subclass of the main
            // activity would still finish.
            if (PlaybackActivity.this.activity.getClass() != app.getMainActivityClass()) {
                finish();
            }

        }
    };

    /**
     * Last connectivity result seen by the network check. The banner is created only on a change
     * from true to false, so repeated failed checks do not stack snackbars.
     */
    public boolean networkAvailable = true;
    /**
     * The indefinite banner currently on screen, or null. It is cleared when connectivity returns,
     * in onPause, and by the banner's own action listener.
     */
    public Snackbar networkSnackbar;

    // Webview Login
    public boolean webLoginPageLoaded = false;

    /**
     * Setup order matters: the app reference, the receiver, the icon resources and the listeners
     * all have to be in place before onResume can draw the bar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An uninitialised application skips all setup. app stays null and no receiver is
        // registered, and onDestroy's catch-all absorbs the resulting unregister failure.
        if (mainApp == null || !mainApp.initialised) {
            return;
        }

        View btnNowPlaying = findViewById(R.id.btnNowPlaying);
        if (btnNowPlaying != null) {
            // Builds the accessibility label from two localized keys, so screen readers announce
            // the playbar button as a button.
            btnNowPlaying.setContentDescription(mainApp.getLocalizedStrings("access_playbar_button", "access_suffix_button"));
        }

        // Narrowed to the listen-specific application type, because later code reads its feeds,
        // prefs and player state fields.
        app = (ListenMainApplication) MainApplication.instance;

        // Listen for ACTION_CLEAR_ACTIVITY_STACK
        IntentFilter filter = new IntentFilter();
        // This action is the one clearStackReceiver reacts to. It is unregistered in onDestroy.
        filter.addAction("com.bratebex.listen.ACTION_CLEAR_ACTIVITY_STACK");
        registerReceiver(clearStackReceiver, filter);

        // These inherited icon resources are what updatePlayButtons draws. bufferingIconRes is not
        // set here and keeps its inherited value.
        pauseIconRes = R.drawable.pause_small_button;
        stopIconRes = R.drawable.stop_small_button;
        playIconRes = R.drawable.play_small_button;

        try {

            // Casting is enabled only when the config has the key and its value equals "true"
            // ignoring case. A missing key short-circuits to false without calling getValue. Any
            // exception in this block is swallowed, so cast setup can't abort onCreate.
            chromecastEnabled = app.globalConfigFeed.hasValue(ListenUrls.appCode, "chromecastEnabled") && app.globalConfigFeed.getValue(ListenUrls.appCode, "chromecastEnabled").equalsIgnoreCase("true");
            Logger.debug("CC chromecastEnabled: " + chromecastEnabled);

            if (chromecastEnabled) {

                // The activity becomes an observer of the cast singleton only when casting is
                // reported available.
                if (AimChromecast.getInstance().isAvailable()) {
                    AimChromecast.getInstance().addObserver(this);
                }

            }

        } catch (Exception ignored) {
        }

        // set the statusbar to the primary color
        Window window = getWindow();
        // Android draws a custom status bar color only when this flag is set, so the flag has to
        // come before setStatusBarColor.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(app.getPrimaryColor());

        // Paired with removeAudioEventListener in onDestroy. Until then, every audio event reaches
        // audioEventReceived.
        app.addAudioEventListener(this);

        // Register with Chromecast
        AimChromecast.getInstance().register(this);

    }

    @Override
    public void onDestroy() {

        // Reverses the registrations made in onCreate. The catch-all keeps a missing registration
        // from crashing teardown.
        super.onDestroy();

        try {
            app.removeAudioEventListener(this);

            // Unregister from Chromecast
            AimChromecast.getInstance().unregister(this);

            unregisterReceiver(clearStackReceiver);

        } catch (Exception ignored) {
            // Shouldn't fail but if we can't unregister then prevent possible crash
        }

    }

    @Override
    public void onResume() {
        // The steps below assume onCreate set app. If it did not, the first access throws and the
        // catch-all skips the rest of the block, but the network check scheduling after it still
        // runs.
        super.onResume();

        current = this;

        try {

            // Tints first, so the controls have the station color before updateNowPlaying3 posts
            // its redraw.
            tintControls();

            controlsLayout = (RelativeLayout) findViewById(R.id.lytControls);

            // Observing the current station feed lets update redraw the bar. onPause removes this
            // observer.
            app.currentStationFeed.addObserver(this);

            updateNowPlaying3();

            RelativeLayout lytPodcastControls = (RelativeLayout) findViewById(R.id.lytPodcastControls);
            RelativeLayout lytRadioControls = (RelativeLayout) findViewById(R.id.lytRadioControls);
            RelativeLayout lytRadioSeekableControls = (RelativeLayout) findViewById(R.id.lytRadioSeekableControls);
            // Radio or podcast controls are chosen only when both layouts exist in this screen.
            // Screens without a playbar skip the choice.
            if (lytPodcastControls != null && lytRadioControls != null) {
                if (this.mainApp.isOnDemandPlaying()) {
                    lytPodcastControls.setVisibility(View.VISIBLE);
                    lytRadioControls.setVisibility(View.GONE);
                    lytRadioSeekableControls.setVisibility(View.GONE);
                } else {
                    lytPodcastControls.setVisibility(View.GONE);
                    lytRadioControls.setVisibility(View.VISIBLE);

                    // HLS stations can be paused and seeked, so they get the seekable radio
                    // controls and the plain radio controls are hidden. Other stations get the
                    // reverse.
                    lytRadioControls.setVisibility(StationManager.getInstance().isHls() ? View.GONE : View.VISIBLE);
                    lytRadioSeekableControls.setVisibility(StationManager.getInstance().isHls() ? View.VISIBLE : View.GONE);
                }
            }

            // While stopped, the bar's content comes from the app stations feed for an app station
            // and from the stopped now-playing feed otherwise. Removing the observer before adding
            // it leaves exactly one registration.
            if (!app.isPlaying()) {
                if (app.isCurrentStationAppStation()) {
                    app.appStationsFeed.deleteObserver(this);
                    app.appStationsFeed.addObserver(this);
                } else {
                app.stoppedNowPlayingFeed.addObserver(this);
                }
            }

            // Playing audio that is not an episode updates the
            // live state.
            if (this.mainApp.isPlaying() && !this.mainApp.isOnDemand()) {
                app.livePlayerState = StreamingApplication.PlayerState.PLAYING;
                updatePlayButtons(app.livePlayerState);
            } else if (this.mainApp.isOnDemandPlaying()) {
                if (!this.mainApp.isOnDemandPaused()) {
                    app.playerState = StreamingApplication.PlayerState.PLAYING;
                    updatePlayButtons(app.playerState);
                }
            }

        } catch (Exception ignored) {
        }

        // Check connectivity every 5 seconds and update the banner accordingly.
        networkAvailable = NetworkUtils.isConnected(this);
        if (handler != null) {
            // Removing first keeps a single pending check when onResume runs again before the task
            // fires. The first check runs after 5000 ms, and each run reschedules the next one.
            handler.removeCallbacks(networkCheckTask);
            handler.postDelayed(networkCheckTask, 5000L);
        }

    }

    /**
     * Static so that NetworkCheck, which holds the activity only weakly, can reschedule the task.
     * This is what turns the single check into a repeating five-second loop.
     */
    public static void scheduleNetworkCheck(PlaybackActivity activity) {
        if (activity.handler != null) {
            activity.handler.removeCallbacks(activity.networkCheckTask);
            activity.handler.postDelayed(activity.networkCheckTask, 5000L);
        }
    }

    @Override
    public void onPause() {

        // Undoes onResume. Deleting an observer that was never added, such as nowPlayingFeed here,
        // does nothing in java.util.Observable.
        super.onPause();

        try {
            app.currentStationFeed.deleteObserver(this);
            current = null;
            app.nowPlayingFeed.deleteObserver(this);
            app.appStationsFeed.deleteObserver(this);
            app.stoppedNowPlayingFeed.deleteObserver(this);

            // Remove the Runnable we created in onResume, don't want to check for network when not resumed.
            handler.removeCallbacks(networkCheckTask);
            // The banner is indefinite, so it is dismissed here, and the field is cleared so the
            // next connectivity loss can create a fresh one.
            if (networkSnackbar != null) {
                // dismiss manually
                networkSnackbar.dismiss();
                networkSnackbar = null;
            }

        } catch (Exception ignored) {
        }

    }

    public void finishWithTransition() {
        finishAfterTransition();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Drops whatever entries the superclass added, so this screen shows only the empty menu
        // resource.
        menu.clear();

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.empty_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Only the toolbar home item finishes the screen. Returning true for every item marks all
        // of them as handled, so none reaches the superclass.
        if (id == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back pops a fragment only while more than one is stacked. With a count of 1 or 0 the
        // screen finishes, so the last fragment is never popped and left as a blank activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }

            // Returning true consumes the back key, so the default back handling does not also
            // run.
            return true;

        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPlayStopButtonListener(View view) {

        // Any play/stop tap goes through the location gate. Without it, the current station is
        // parked in lastStation so playPendingStation can start it once the prompt resolves.
        if (app == null) return;

        if (hasLocationPermission()) {
            super.onPlayStopButtonListener(view);
        } else {
            app.lastStation = app.currentStation;
            showLocationPermissionDialog();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 String[] permissions,
                                                 int[] grantResults) {
        // Request 1241 starts the parked station whether the permission was granted or denied.
        // Request 1242 ends here with no further action, and other codes are ignored.
        switch (requestCode) {
            case 1241: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                playPendingStation();
                return;
            }
            case 1242: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                return;
            }
            default:
                break;
        }
    }

    /**
     * Treats the permission as handled once the prompt has been asked for, not only when it is
     * granted. The preference flag makes the app ask one time only.
     */
    public final boolean hasNotificationPermission() {
        if (app == null) return false;
        boolean granted = ContextCompat
                .checkSelfPermission(activity,
                        Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
        boolean requested = app.prefs
                .getBoolean("RequestedNotificationPermission");
        return granted || requested;
    }

    /**
     * Returns true after a denial as long as the request was recorded, because
     * showLocationPermissionDialog sets the flag before showing its dialog. A declined prompt
     * therefore doesn't block the next play attempt.
     */
    public final boolean hasLocationPermission() {
        if (app == null) return false;
        boolean granted = ContextCompat
                .checkSelfPermission(activity,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean requested = app.prefs
                .getBoolean("RequestedLocationPermission");
        return granted || requested;
    }

    /**
     * Starts the station parked by the location gate or the login path, then clears it so it
     * cannot be replayed later.
     */
    public final void playPendingStation() {
        Objects.toString(app.lastStation);
        if (app.lastStation != null) {
            changeStation(app.lastStation, null);
            app.lastStation = null;
        }
    }

    /**
     * Used as the second step of the gate, after a caller has parked a station in lastStation.
     */
    public final void showLocationPermissionDialog() {

        if (hasLocationPermission()) {
            playPendingStation();
        } else {
            // The flag is saved before the dialog appears, so hasLocationPermission already
            // returns true for the next tap, whichever dialog button the user picks.
            app.prefs
                    .putBoolean(
                            "RequestedLocationPermission", true);
            app.prefs.save();
            AlertDialog dialog = new AlertDialog.Builder(this,
                    R.style.ListenDialogTheme)
                    .setTitle(
                            app.getLocalizedString(
                                    "location_permission_dialog_title"))
                    .setMessage(
                            app.getLocalizedString(
                                    "NSLocationWhenInUseUsageDescription"))
                    .setPositiveButton(
                            app.getLocalizedString(
                                    "location_permission_dialog_ok"),
                            new LocationPermissionListener(this)
                    )
                    .setNegativeButton(
                            app.getLocalizedString(
                                    "location_permission_dialog_cancel"),
                            new DismissDialogListener(this))
                    .create();

            dialog.show();
        }
    }

    /**
     * Only HLS stations are handled here. A non-HLS station with the permission in place gets no
     * action from this handler.
     */
    public void onRadioPlayStopButtonListener(View view) {

        if (app == null) return;

        if (hasLocationPermission()) {

            if (StationManager.getInstance().isHls()) {

                // A paused HLS stream plays on muted, so isPlaying() still holds while it is paused.
                if (app.isPlaying() && app.livePlayerState != StreamingApplication.PlayerState.PAUSED) {
                    app.pauseLive();

                } else if (app.livePlayerState == StreamingApplication.PlayerState.PAUSED) {
                    app.resumeLive();

                } else {
                    app.playLive();
                }

            }


        } else {
            app.lastStation = app.currentStation;
            showLocationPermissionDialog();
        }

    }

    public void onPodcastPlayStopButtonListener(View view) {

        Logger.debug("NOW onPodcastPlayStopButtonListener()");

        if (mainApp != null) {

            Logger.debug("NOW isOnDemandPlaying(): " + mainApp.isOnDemandPlaying());
            Logger.debug("NOW isOnDemandPaused(): " + mainApp.isOnDemandPaused());
            Logger.debug("NOW playlistIdx: " + app.playlistIndex);

            // If no episode is playing or paused, live radio is stopped and the on-demand playlist
            // starts from index 0. Otherwise the tap toggles pause and play on the loaded episode.
            if (!mainApp.isOnDemandPlaying() && !mainApp.isOnDemandPaused()) {

                mainApp.stopLive();
                mainApp.startOnDemandPlayback(mainApp.onDemandPlaylist, 0);

            } else {
                mainApp.toggleOnDemand();
            }

        }
    }

    public final void showPremiumDelayed(int delay) {

        // Does nothing when RevenueCat is disabled. The delay is in milliseconds and runs on the
        // main looper, so the activity is started from the UI thread.
        if (!app.isRevenueCatEnabled()) return;

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    RevenueCatManager manager = RevenueCatManager.getInstance();
                    // The premium screen opens only when at least one package is on offer.
                    // Otherwise a toast shows the localized purchase error with "No packages" in
                    // place of the error code token.
                    if (manager.countPremiumPackages() > 0) {
                        Intent intent = new Intent(activity, PremiumActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.transition_slide_up, R.anim.transition_nothing);
                    } else {
                        String msg = app.getLocalizedString("rc_purchase_error")
                            .replace("#ERROR_CODE#", "No packages");
                        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // catch any exceptions - if we can't show the premium screen
                    // it's no biggie
                }
            }
        }, delay);
    }

    public final void openRegionActivity(StationItem station, boolean fromSettings) {

        Intent intent = new Intent(activity, RegionActivity.class);
        // The region screen gets the station id and the settings flag, and reports back under
        // request code 1237.
        intent.putExtra("stationId", station.getId());
        intent.putExtra("fromSettings", fromSettings);
        startActivityForResult(intent, 1237);

    }

    public final void openStationMore(String stationId) {

        Intent intent = new Intent(activity, StationMoreActivity.class);
        intent.putExtra("stationId", stationId);
        startActivityForResult(intent, 1240);

    }


    // Called once the hidden login page has finished loading
    public void onHiddenLoginReady() {
    }

    /**
     * Loads the configured hidden login page with the user's authorization token. The WebView
     * setup runs on the UI thread, because Android WebView calls must be made there.
     */
    public final void loadHiddenWebView() {

        Logger.debug("AUTH loadHiddenWebView()");

        runOnUiThread(new Runnable() {
            public void run() {

                String authToken = app.getAuthorizationToken();
                // Without a token nothing is loaded, so onHiddenLoginReady never fires in this
                // instance.
                if (authToken != null) {

                    WebView webView = (WebView) findViewById(R.id.webHidden);
                    if (webView != null) {

                        WebSettings webSettings = webView.getSettings();
                        // JavaScript and DOM storage are switched on, presumably because the login
                        // page relies on them to keep a session.
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setDomStorageEnabled(true);

                        webView.setWebViewClient(new AuthWebViewClient());

                        // The first load always carries the token, because it goes to the
                        // configured login URL itself. Later navigations go through
                        // AuthWebViewClient, which adds the token only for the login URL's host
                        // and scheme.
                        HashMap<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("APP_VIEW", "true");

                        Logger.debug("AUTH Adding Authorization header");
                        extraHeaders.put("Authorization", authToken);

                        String url = app.globalConfigFeed.getValue("all", "hiddenWebViewLoginUrl");
                        Logger.debug("AUTH hiddenWebViewLoginUrl: " + url);
                        webView.loadUrl(url, extraHeaders);

                    }
                }
            }
        });

    }
    /**
     * Reloads every navigation itself so it can attach headers, instead of letting the WebView
     * follow links unaided.
     */
    public final class AuthWebViewClient extends WebViewClient {

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view,
                                                      String url) {

            Logger.debug("AUTH shouldOverrideUrlLoading(view, " + url + ")");

            // Only URLs containing "http" are reloaded. Any other scheme is neither loaded nor
            // passed on, because the method still returns true.
            if (url.contains("http")) {
                HashMap<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("APP_VIEW", "true");

                String authToken = app.getAuthorizationToken();
                // The token is sent only when the target has the same host and scheme as the
                // configured login URL. Links to other sites get only the APP_VIEW header.
                if (authToken != null && isLoginOrigin(url)) {
                    Logger.debug("AUTH Adding Authorization header");
                    extraHeaders.put("Authorization", authToken);
                }

                view.loadUrl(url, extraHeaders);
            }

            // Returning true tells the WebView the navigation is handled, so it does not also load
            // the URL without the headers.
            return true;

        }

        /**
         * Host and scheme are compared ignoring case. A link on the login host with another path
         * matches, while the same host over another scheme does not. Ports and paths are not
         * compared, and a null login URL or a login URL without a host matches nothing.
         */
        private boolean isLoginOrigin(String url) {
            String loginUrl = app.globalConfigFeed.getValue("all", "hiddenWebViewLoginUrl");
            if (loginUrl == null || url == null) return false;
            Uri login = Uri.parse(loginUrl);
            Uri target = Uri.parse(url);
            return login.getHost() != null && login.getHost().equalsIgnoreCase(target.getHost())
                    && login.getScheme() != null && login.getScheme().equalsIgnoreCase(target.getScheme());
        }

        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Logger.error("AUTH Error: " + error.toString());
        }

        /**
         * onPageFinished can run for every page and redirect. The flag lets the ready hook fire
         * only for the first one.
         */
        @Override
        public final void onPageFinished(WebView view, String url) {
            Logger.debug("AUTH onPageFinished(view, " + url + ")");
            if (!webLoginPageLoaded) {
                webLoginPageLoaded = true;
                onHiddenLoginReady();
            }
        }

    }

    /**
     * Redraws the playbar in one of three modes. Live station info is shown when the on-demand
     * playlist is empty and a station is set, episode info when the playlist has items, and a "no
     * station" panel otherwise. The posted runnable runs on the UI thread, and any exception
     * inside it leaves the bar as it was.
     */
    public void updateNowPlaying3() {

        Logger.debug("updateNowPlaying()");

        if (controlsLayout != null) {

            controlsLayout.post(new Runnable() {
                public void run() {

                    try {

                        if (app == null || mainApp == null) {
                            return;
                        }

                        final ImageView imgStation = (ImageView) controlsLayout.findViewById(R.id.imgStation);
                        final ImageView imgNowPlaying = (ImageView) controlsLayout.findViewById(R.id.imgNowPlaying);
                        final ImageView imgSpeaker = (ImageView) controlsLayout.findViewById(R.id.imgSpeaker);
                        final TextView txtNowPlayingLine1 = (TextView) controlsLayout.findViewById(R.id.txtNowPlayingLine1);
                        final TextView txtNowPlayingLine2 = (TextView) controlsLayout.findViewById(R.id.txtNowPlayingLine2);

                        // Set initial value
                        int playlistCount = app.onDemandPlaylist.size();
                        // The playlist takes priority over the station. For example, an empty
                        // playlist with no current station falls through both checks to the
                        // no-station panel.
                        if (playlistCount == 0 && app.currentStation != null) {

                            // SHOWING LIVE INFO

                            controlsLayout.findViewById(R.id.lytNoStation).setVisibility(View.GONE);
                            controlsLayout.findViewById(R.id.lytRadioControls).setVisibility(StationManager.getInstance().isHls() ? View.GONE : View.VISIBLE);
                            controlsLayout.findViewById(R.id.lytRadioSeekableControls).setVisibility(StationManager.getInstance().isHls() ? View.VISIBLE : View.GONE);
                            controlsLayout.findViewById(R.id.lytPodcastControls).setVisibility(View.GONE);

                            // The pulsing speaker shows only for a live station. Its animation is
                            // restarted from the first frame on every redraw.
                            imgSpeaker.setVisibility(StationManager.getInstance().isLive() ? View.VISIBLE : View.GONE);
                            imgSpeaker.setImageResource(R.drawable.anim_live_pulse_white);
                            AnimationDrawable pulseAnimation = (AnimationDrawable) imgSpeaker.getDrawable();
                            pulseAnimation.setVisible(true, true);
                            pulseAnimation.start();

                            imgStation.setVisibility(View.VISIBLE);

                            // An app station takes its list item from the app stations feed
                            // instead of the current station feed.
                            StationListItem stationListItem = app.currentStationFeed.getStationListItem(app.currentStation.getId());
                            if (app.isCurrentStationAppStation()) {
                                stationListItem = app.appStationsFeed.getStationListItem(app.currentStation.getId());
                            }

                            // show station logo and info
                            NowPlayingItem nowPlayingItem = app.getNowPlayingItem();
                            String eventImageUrl = null;
                            String description = null;

                            Logger.debug("stationListenBarLogo: " + app.currentStation.getLogoUrl());
                            v0_2.C(PlaybackActivity.this).load(app.currentStation.getLogoUrl()).apply(ImageOptions.defaults()).into(imgStation);

                            if (nowPlayingItem != null) {

                                // Content is chosen in this order: first the now-playing item (its
                                // small event image and track info), then the station list item
                                // (its show image and show info), then the station's own hero
                                // image and description. A missing image or text at the first
                                // level falls back to the station's hero or description.
                                eventImageUrl = nowPlayingItem.eventImageUrlSmall != null ? nowPlayingItem.eventImageUrlSmall : app.currentStation.getHeroUrl();
                                description = nowPlayingItem.getTrackInfo() != null ? nowPlayingItem.getTrackInfo() : app.currentStation.getDescription();

                            } else if (stationListItem != null) {

                                eventImageUrl = stationListItem.getShowImageUrl() != null ? stationListItem.getShowImageUrl() : app.currentStation.getHeroUrl();
                                description = stationListItem.getShowInfo();

                            } else {

                                eventImageUrl = app.currentStation.getHeroUrl();
                                description = app.currentStation.getDescription();

                            }

                            // The text and image are reapplied only when the description changed,
                            // or when it is null. Unchanged metadata doesn't reload the image or
                            // restart the scrolling text.
                            if (description == null || !description.equals(txtNowPlayingLine2.getText().toString())) {

                                if (eventImageUrl != null) {
                                    v0_2.C(PlaybackActivity.this).load(eventImageUrl).apply(ImageOptions.defaults()).into(imgNowPlaying);
                                }

                                txtNowPlayingLine1.setText(app.getStationDisplayName());
                                // Selection is what lets a TextView set to marquee ellipsize
                                // scroll.
                                txtNowPlayingLine1.setSelected(true);
                                txtNowPlayingLine2.setText(description);
                                txtNowPlayingLine2.setSelected(true);

                            }

                            // Runs after the bar is drawn, on every live redraw, including ones
                            // that skipped the text update.
                            app.updateNowPlaying2();

                        } else if (app.onDemandPlaylist.size() > 0) {

                            // SHOWING ON DEMAND INFO

                            imgSpeaker.setVisibility(View.GONE);

                            controlsLayout.findViewById(R.id.lytNoStation).setVisibility(View.GONE);
                            controlsLayout.findViewById(R.id.lytRadioControls).setVisibility(View.GONE);
                            controlsLayout.findViewById(R.id.lytRadioSeekableControls).setVisibility(View.GONE);
                            controlsLayout.findViewById(R.id.lytPodcastControls).setVisibility(View.VISIBLE);

                            imgStation.setVisibility(View.GONE);

                            // The episode at playlistIndex is shown. An index outside the playlist
                            // throws, and the catch-all leaves the bar unchanged.
                            AudibleOnDemandItem onDemandItem = app.onDemandPlaylist.get(app.playlistIndex);

                            if (onDemandItem != null) {

                                if (onDemandItem.imageUrl != null) {
                                    v0_2.C(PlaybackActivity.this).load(onDemandItem.imageUrl).apply(ImageOptions.defaults()).into(imgNowPlaying);
                                } else {
                                    // An episode without its own image shows the hero image of the
                                    // station named by the deepLinkDefaultStation config value.
                                    v0_2.C(PlaybackActivity.this).load(app.initFeed.getStation(app.globalConfigFeed.getValue(ListenUrls.appCode, "deepLinkDefaultStation")).getHeroUrl()).apply(ImageOptions.defaults()).into(imgNowPlaying);
                                }

                                txtNowPlayingLine1.setText(onDemandItem.title);
                                txtNowPlayingLine2.setText(onDemandItem.description);
                                txtNowPlayingLine2.setSelected(true);
                            }

                        } else {

                            // NO STATION SELECTED

                            imgSpeaker.setVisibility(View.GONE);

                            controlsLayout.findViewById(R.id.lytNoStation).setBackgroundColor(app.getBackgroundColor());
                            controlsLayout.findViewById(R.id.lytNoStation).setVisibility(View.VISIBLE);
                            ((TextView) controlsLayout.findViewById(R.id.txtNoStationInfo)).setText(app.getLocalizedString("main_playbar_no_station"));

                        }

                        // In live mode updatePlayButtons ignores this argument and reads
                        // livePlayerState instead, so playerState matters only when the playlist
                        // has items.
                        updatePlayButtons(app.playerState);
                        tintControls();

                    } catch (Exception ignored) {}

                }
            });
        }
    }

    /**
     * app.updateStationDetails runs before stationColor is read, so the controls background takes
     * the refreshed station color. Both buffering spinners are tinted white.
     */
    public void tintControls() {
        Logger.debug("TIN tint()");
        if (app != null) {
            RelativeLayout rlBuffering = (RelativeLayout) findViewById(R.id.lytControls);
            if (rlBuffering != null) {
                app.updateStationDetails();
                rlBuffering.setBackgroundColor(app.stationColor);
            }

            ProgressBar prgBuffering = (ProgressBar) findViewById(R.id.prgBuffering);
            if (prgBuffering != null) {
                if (prgBuffering.getIndeterminateDrawable() != null) {
                    // SRC_IN keeps the drawable's shape and transparency and replaces only its
                    // color.
                    prgBuffering.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                }
            }

            ProgressBar prgPodcastBuffering = (ProgressBar) findViewById(R.id.prgPodcastBuffering);
            if (prgPodcastBuffering != null) {
                if (prgPodcastBuffering.getIndeterminateDrawable() != null) {
                    prgPodcastBuffering.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                }
            }

        }
    }

    /**
     * Darkens a color by scaling its HSV value by 0.8 while keeping hue and saturation. For
     * example, a value of 1.0 becomes 0.8, and 0.5 becomes 0.4. HSVToColor with no alpha argument
     * returns a fully opaque color, so an input's alpha is not kept.
     */
    public final int darkenColor(int color) {
        float[] hsv = new float[3];
        android.graphics.Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f; // value component
        color = Color.HSVToColor(hsv);
        return color;
    }

    /**
     * Updates the visible play button and spinner on the UI thread. The on-demand controls follow
     * the passed state. The live controls follow app.livePlayerState, using the HLS radio controls
     * when the station is HLS. States not listed in a switch leave the button as it is.
     */
    public final void updatePlayButtons(final StreamingApplication.PlayerState state) {
        try {

            if (controlsLayout != null) {

                controlsLayout.post(new Runnable() {
                    public void run() {
                        try {

                            if (app != null) {

                                if (app.onDemandPlaylist.size() > 0) {

                                    ImageButton button = (ImageButton) controlsLayout.findViewById(R.id.btnPodcastPlayerPlayStop);
                                    ProgressBar progress = (ProgressBar) controlsLayout.findViewById(R.id.prgPodcastBuffering);

                                    Logger.debug("AUD state: " + state.name());

                                    switch (state) {
                                        case IDLE:
                                        case STOPPED:
                                        case PAUSED:
                                            progress.setVisibility(View.GONE);
                                            button.setImageResource(playIconRes);
                                            // Only the episode button updates its accessibility
                                            // label. The live button changes its icon alone.
                                            button.setContentDescription(getString(R.string.talkback_play_button));
                                            break;
                                        case BUFFERING:
                                            progress.setVisibility(View.VISIBLE);
                                            button.setImageResource(bufferingIconRes);
                                            button.setContentDescription(getString(R.string.talkback_buffering_button));
                                            break;
                                        case PLAYING:
                                        case PROGRESS:
                                            progress.setVisibility(View.GONE);
                                            button.setImageResource(pauseIconRes);
                                            button.setContentDescription(getString(R.string.talkback_pause_button));
                                            break;
                                    }

                                } else {

                                    ImageButton button = (ImageButton) controlsLayout.findViewById(R.id.btnPlayerPlayStop);
                                    ProgressBar progress = (ProgressBar) controlsLayout.findViewById(R.id.prgBuffering);

                                    if (StationManager.getInstance().isHls()) {
                                        button = (ImageButton) controlsLayout.findViewById(R.id.btnRadioPlayerPlayStop);
                                        progress = (ProgressBar) controlsLayout.findViewById(R.id.prgRadioBuffering);
                                    }

                                    switch (app.livePlayerState) {
                                        case IDLE:
                                        case STOPPED:
                                        case PAUSED:
                                            progress.setVisibility(View.GONE);
                                            button.setImageResource(playIconRes);
                                            break;
                                        case BUFFERING:
                                            progress.setVisibility(View.VISIBLE);
                                            button.setImageResource(bufferingIconRes);
                                            break;
                                        case PLAYING:
                                            progress.setVisibility(View.GONE);

                                            // A playing HLS stream shows pause, since it can be
                                            // resumed. Any other live stream shows stop.
                                            if (StationManager.getInstance().isHls()) {
                                                button.setImageResource(pauseIconRes);
                                            } else {
                                                button.setImageResource(stopIconRes);
                                            }

                                            break;
                                    }

                                }

                            }

                        } catch (Exception ignored) {}

                    }
                });
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Routes a station request in order. A request for the station already playing does nothing
     * more. A station with no location set opens the region picker. A station the user may access
     * is switched to and played. Otherwise the login screen opens with the station parked. Without
     * the location permission, the station is parked and the prompt is shown. fromSettings is only
     * forwarded to StationChangeRunnable.
     */
    public final void changeStation(StationItem newStation, String fromSettings) {
        Logger.debug("LOG changeStation()");
        try {

            Logger.debug("LOG newStation: " + newStation.toString());
            Logger.debug("LOG fromSettings: false");

            if (app != null) {

                Logger.debug("LOG listenApp.isPlaying(): " + app.isPlaying());

                if (hasLocationPermission()) {

                    if (app.currentStation != null && newStation.getId().equals(app.currentStation.getId()) && app.isPlaying()) {

                        if (!app.isPlaying()) {
                            app.playLive();
                        }

                    } else {

                        if (!newStation.isLocationSet()) {

                            Logger.debug("STA1 RegionActivity");
                            openRegionActivity(newStation, false);
                        } else if (app.isUserLoggedIn() || !newStation.isLoginRequired() || app.loginBypassed) {

                            // The station is fetched again from initFeed by id, so playback uses
                            // that feed's copy rather than the passed object.
                            StationManager.getInstance().setCurrentStation(app.initFeed.getStation(newStation.getId()));
                            app.nowPlayingFeed.clearItem();
                            Analytics.getInstance().trackEvent("station list", "play", app.currentStation.getId(), 0L);
                            app.refreshFeaturedStations();
                            // The last played station is stored and the last on-demand record
                            // removed, so the saved preferences point at this station alone.
                            app.prefs.putString("lastPlayedStationId", app.currentStation.getId());
                            app.prefs.remove("lastPlayedOd");
                            app.prefs.save();
                            // Both players stop and the playlist is emptied with the index reset
                            // to 0. updateNowPlaying3 then sees an empty playlist and draws live
                            // mode for the new station.
                            app.stopLive();
                            app.stopOnDemand();
                            app.onDemandPlaylist.clear();
                            app.playlistIndex = 0;
                            app.resetOnDemand();

                            onStationChange();

                            boolean isHq = StationManager.getInstance().isHq();
                            Logger.debug("HQ/LQ: HQ: " + isHq);
                            // Both stream URLs are handed over, and the stored quality flag
                            // selects between them.
                            app.setLiveStream(
                                    app.currentStation.getRootAttribute("name"),
                                    app.currentStation.getDescription(),
                                    app.currentStation.getHqUrl(),
                                    app.currentStation.getLqUrl(),
                                    isHq);

                            app.playLive();

                            runOnUiThread(new StationChangeRunnable(this, fromSettings));

                        } else {
                            Logger.debug("LOG Start LoginActivity...");

                            // The station is parked so it can be started after login. The login
                            // screen reports back under request code 1234.
                            app.lastStation = newStation;

                            Intent intent = new Intent(this, LoginActivity.class);
                            intent.putExtra("fromStation", true);
                            intent.putExtra("incentiveText", newStation.getLoginMessage());
                            startActivityForResult(intent, 1234);
                        }

                    }

                } else {
                    app.lastStation = newStation;
                    showLocationPermissionDialog();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Recomputes the cast flag with the same config rule as onCreate. It wires up the cast button
     * only when the menu actually contains the media route item.
     */
    public final void setupChromecastMenu(Menu menu) {

        chromecastEnabled = app.globalConfigFeed.hasValue(ListenUrls.appCode, "chromecastEnabled") && app.globalConfigFeed.getValue(ListenUrls.appCode, "chromecastEnabled").equalsIgnoreCase("true");
        Logger.debug("CC chromecastEnabled: " + chromecastEnabled);

        if (chromecastEnabled && menu.findItem(R.id.media_route_menu_item) != null) {

            Logger.debug("CC chromecastEnabled && menu.findItem(com.renvolia.framework.R.id.media_route_menu_item) != null");

            AimChromecast.getInstance().setUpMenu(menu);

            MediaRouteButton mediaRouteButton = (MediaRouteButton) menu.findItem(R.id.media_route_menu_item).getActionView();
            // Gives the cast button this app's dialog factory in place of the default route
            // dialogs.
            mediaRouteButton.setDialogFactory(new CastDialogFactory());
        }

    }

    /**
     * The three feeds all redraw the playbar. Other observables are ignored.
     */
    @Override
    public void update(Observable obs, Object arg) {

        // Notifications that arrive before onCreate set app are dropped.
        if (app != null) {

            if (obs == app.stoppedNowPlayingFeed) {
                Logger.debug("observable == listenApp.nowPlayingStoppedFeed");
                updateNowPlaying3();
            } else if (obs == app.appStationsFeed) {
                Logger.debug("observable == listenApp.appStationsFeed");
                updateNowPlaying3();
            } else if (obs == app.currentStationFeed) {
                Logger.debug("observable == listenApp.currentStationFeed");
                updateNowPlaying3();
            }

        }

    }

    /**
     * Handles each player event. It syncs the buttons, reports play and stop to the audience
     * partner, switches which feed drives the bar, and reacts to stream metadata.
     */
    @Override
    public void audioEventReceived(final AudioEvent audioEvent) {

        // Listen for audio events.

        if (app == null || !app.initialised) {
            return;
        }

        // Runs for every event type. For live events the live branch of updatePlayButtons reads
        // livePlayerState rather than this event's state.
        updatePlayButtons(audioEvent.state);

        // Episode events report with live set to false. Stopped, paused and idle all count as a
        // stop, and other states report nothing.
        if (audioEvent.type == AudioEvent.AudioType.ON_DEMAND) {

            switch (audioEvent.state) {
                case PLAYING:
                    sendConsumption(Consumption.Action.PLAY, false);
                    break;
                case IDLE:
                case STOPPED:
                case PAUSED:
                    sendConsumption(Consumption.Action.STOP, false);
                    break;
            }

        } else if (audioEvent.type == AudioEvent.AudioType.LIVE ||
                audioEvent.type == AudioEvent.AudioType.LIVE_SEEKABLE) {

            switch (audioEvent.state) {
                case PLAYING:

                    sendConsumption(Consumption.Action.PLAY, true);

                    // While live audio plays, the bar follows the stopped now-playing feed instead
                    // of the app stations feed.
                    app.appStationsFeed.deleteObserver(this);
                    app.stoppedNowPlayingFeed.addObserver(this);

                    break;
                case PAUSED:

                    sendConsumption(Consumption.Action.STOP, true);

                    break;
                case STOPPED:

                    sendConsumption(Consumption.Action.STOP, true);

                    // After a stop, an app station is followed through the app stations feed
                    // alone, and any other station through the stopped now-playing feed. The bar
                    // is then redrawn for the stopped state.
                    if (app.isCurrentStationAppStation()) {

                        app.appStationsFeed.deleteObserver(this);
                        app.appStationsFeed.addObserver(this);
                        app.stoppedNowPlayingFeed.deleteObserver(this);

                    } else {

                        app.appStationsFeed.deleteObserver(this);
                        app.stoppedNowPlayingFeed.addObserver(this);
                    }

                    updateNowPlaying3();

                    break;
                case METADATA: {

                    String metadataString = audioEvent.data.getString("metadata");
                    Logger.debug("metadata: " + metadataString);

                    // The in-stream ad runnable needs all three metadata values. If any one is
                    // missing, or in-stream ads are disabled, the event only logs the raw
                    // metadata.
                    HashMap<String, String> metadataMap = MetadataParser.parse(metadataString);
                    final String adFreezerDuration = metadataMap.get("durationMilliseconds");
                    final String metaInsertionType = metadataMap.get("insertionType");
                    final String metaOblenoContext = metadataMap.get("oblenoContext");

                    if (MainApplication.inStreamAdsEnabled) {

                        if (adFreezerDuration != null && metaInsertionType != null && metaOblenoContext != null) {

                            runOnUiThread(new OpenInStreamRunnable(this, adFreezerDuration, metaInsertionType, metaOblenoContext));

                        }

                    }

                }
                break;
            }

        }

    }

    /** The item last reported to the audience partner as playing (type, id, title), for the whole app; null when none. */
    private static String[] reportedPlaying;

    /**
     * Tells the audience partner once that an item starts, and once that the item last reported
     * stops: when it stops or pauses (a stop of the live player stops a station, one of the episode
     * player an episode), or when another item starts. Positions and durations are in seconds, 0
     * for live.
     */
    private void sendConsumption(Consumption.Action action, boolean live) {
        // The candidate item is the current station for live events and the loaded episode
        // otherwise. It stays null when the matching source is missing, which blocks any new play
        // report.
        String[] item = null;
        if (live && app.currentStation != null) {
            item = new String[]{"station", app.currentStation.getId(), app.currentStation.getName()};
        } else if (!live && app.onDemandItem != null) {
            item = new String[]{"episode", app.onDemandItem.id, app.onDemandItem.title};
        }
        // reportedPlaying is static and shared by every instance, so the read-check-write runs
        // under the class lock.
        synchronized (PlaybackActivity.class) {
            String[] reported = reportedPlaying;
            // A STOP ends the reported item only when its type matches the player that stopped.
            // For example, an episode stop leaves a reported station alone. A PLAY ends the
            // reported item only when a different item starts. Replaying the same item reports
            // nothing.
            boolean stops = action == Consumption.Action.STOP ? reported != null && reported[0].equals(live ? "station" : "episode")
                    : reported != null && item != null && !Arrays.equals(reported, item);
            if (stops) {
                reportedPlaying = null;
                reportConsumption(Consumption.Action.STOP, reported);
            }
            // A play is reported only when nothing is reported after the stop step. For example,
            // reported station A and PLAY of station B gives STOP A, then PLAY B.
            if (action == Consumption.Action.PLAY && item != null && reportedPlaying == null) {
                reportedPlaying = item;
                reportConsumption(Consumption.Action.PLAY, item);
            }
        }
    }

    private void reportConsumption(Consumption.Action action, String[] item) {
        // Position and duration are sent only for the episode that is still loaded, and 0
        // otherwise. Milliseconds are divided by 1000 and cast to whole seconds, so 125400 ms
        // becomes 125.
        boolean loaded = item[0].equals("episode") && app.onDemandItem != null && item[1].equals(app.onDemandItem.id);
        SerendipityManager.getInstance().sendConsumption(action, item[0], item[1], item[2],
                loaded ? (int) (app.getPosition() / 1000) : 0, loaded ? (int) (app.getDuration() / 1000) : 0);
    }

    /**
     * Holds the activity through a WeakReference so the pending runnable doesn't keep a destroyed
     * screen alive. Once the activity is gone or app is null, the loop stops rescheduling.
     */
    private static class NetworkCheck implements Runnable {

        private WeakReference<PlaybackActivity> playbackActivity;
        NetworkCheck(PlaybackActivity activity) {
            playbackActivity = new WeakReference<>(activity);
        }

        public void run() {
            PlaybackActivity actualActivity = playbackActivity.get();
            if (actualActivity != null && actualActivity.app != null) {
                boolean isConnected = NetworkUtils.isConnected(actualActivity);
                // The banner appears only on the change from connected to disconnected. It is
                // dismissed when the connection returns, and steady states change nothing.
                if (!isConnected && actualActivity.networkAvailable) {
                    String network_error = actualActivity.app.getLocalizedString("network_error");
                    // The indefinite snackbar is anchored on the root view and stays until
                    // dismissed here, in onPause, or by its OK action.
                    Snackbar snackbar = Snackbar.make(actualActivity.findViewById(R.id.root), network_error, Snackbar.LENGTH_INDEFINITE);
                    snackbar.setActionTextColor(Color.WHITE);
                    actualActivity.networkSnackbar = snackbar;
                    actualActivity.networkSnackbar.setAction(actualActivity.app.getLocalizedString("ok"), new ClearBannerClickListener(actualActivity));
                    actualActivity.networkSnackbar.show();
                } else if (isConnected && actualActivity.networkSnackbar != null) {
                    // dismiss manually
                    actualActivity.networkSnackbar.dismiss();
                    actualActivity.networkSnackbar = null;
                }
                // State is recorded and the next check scheduled on every run, whichever branch
                // ran. The only thing that stops the loop is handler.removeCallbacks in onPause.
                actualActivity.networkAvailable = isConnected;
                scheduleNetworkCheck(actualActivity);
            }
        }
    }
    /**
     * Created once per activity, so removeCallbacks in onResume and onPause always refers to the
     * same runnable that was posted.
     */
    public Runnable networkCheckTask = new NetworkCheck(PlaybackActivity.this);

}
