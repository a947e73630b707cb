package activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.SourcepointManager;
import com.renvolia.framework.controller.AppPreferences;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.StreamingService;

/**
 * The AppCompat base of the app's screens: holds the application, and tells a screen that
 * handles consent when consent is ready. With the consent library the library tells it; without,
 * the app's own banner only informs, so consent is ready each time the screen resumes.
 */
public class GdprConsentActivity extends AppCompatActivity {

    public MainApplication mainApplication;
    /** The application under the names the screens use. */
    public ListenMainApplication mainApp;
    public MainApplication frameworkApp;
    /** The application as the player controller: playback state, playlist and audio manager. */
    public ListenMainApplication controller;
    /** This screen, under the names the screens use. */
    public Context context;
    public Activity activity;
    public Activity thisActivity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The play bar's button images, set by the screens. */
    public int pauseIconRes;
    public int stopIconRes;
    public int playIconRes;
    public int bufferingIconRes;
    /** The music stream volume the car screen last set. */
    public int volume;
    /** The settings store and the last known location, read by the consent banner and in-stream ads. */
    public AppData appData;

    /** The app's settings and the location last sent to the server. */
    public static class AppData {
        public AppPreferences settings;
        public Location location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mainApplication = (MainApplication) getApplication();
        frameworkApp = mainApplication;
        mainApp = (ListenMainApplication) mainApplication;
        controller = mainApp;
        context = this;
        activity = this;
        thisActivity = this;
        appData = new AppData();
        appData.settings = mainApplication.settings;
        appData.location = lastLocation();
        super.onCreate(savedInstanceState);
    }

    /** The location saved as "lat,lng" under LastLocation, or null. */
    private Location lastLocation() {
        String saved = mainApp.prefs != null ? mainApp.prefs.getString("LastLocation") : null;
        if (saved == null || saved.indexOf(',') < 0) {
            return null;
        }
        try {
            Location location = new Location("saved");
            location.setLatitude(Double.parseDouble(saved.substring(0, saved.indexOf(','))));
            location.setLongitude(Double.parseDouble(saved.substring(saved.indexOf(',') + 1)));
            return location;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Reloads what the screen shows of the current station (its now playing); screens without it override this. */
    public void loadFeeds() {
        controller.updateNowPlaying2();
    }

    /** The play bar's button: toggles the loaded episode, else stops or starts the live stream. */
    public void onPlayStopButtonListener(View view) {
        if (controller.onDemandItem != null && (controller.isOnDemandPlaying() || controller.isOnDemandPaused())) {
            controller.toggleOnDemand();
        } else if (controller.isPlaying()) {
            controller.stopLive();
        } else {
            controller.playLive();
        }
    }

    /** Binds the live player service when it is not bound; false when it cannot be started. */
    public boolean isPlayerServiceReady() {
        if (controller.streamingBinder != null) {
            return true;
        }
        return bindService(new Intent(this, StreamingService.class), controller.streamingConnection, Context.BIND_AUTO_CREATE);
    }

    /** Stops the live stream before its URLs change, so afterStationRefresh starts the new ones. */
    public void beforeStationRefresh() {
        frameworkApp.stopStreaming();
    }

    public void afterStationRefresh() {
        frameworkApp.startStreaming();
    }

    /** A new station was chosen: its colour becomes the screens' colour. */
    public void onStationChange() {
        controller.updateStationDetails();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (mainApplication.initialised) {
            loadFeeds();
        }
        if (this instanceof SourcepointManager.SourcepointEventHandler && !SourcepointManager.getInstance().isEnabled()) {
            ((SourcepointManager.SourcepointEventHandler) this).consentReady();
        }
    }
}
