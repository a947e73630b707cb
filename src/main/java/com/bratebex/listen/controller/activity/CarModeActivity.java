/*
 * Full-screen car playback screen that shows either the live station or the current on-demand
 * playlist item, chosen each time by whether app.onDemandPlaylist is empty. updateNowPlaying3 sets
 * the artwork, the text, which control group is visible and whether previous/next show, while
 * updateStationTheme, reached through tintControls, colours the toolbar, root and controls. Both
 * run again when an on-demand NEXT or BUFFERING event arrives and when the previous/next buttons
 * change station; in radio mode updateNowPlaying3 also runs when the observed currentStationFeed
 * notifies update. onResume adds the activity as an observer of currentStationFeed and onPause
 * removes it, so feed updates only arrive while the screen is in the foreground.
 */
package com.bratebex.listen.controller.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.NowPlayingItem;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.StationManager;
import com.bauermedia.key103.R;
import com.google.android.gms.internal.cast.v0_2;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.player.AudioEvent;
import com.renvolia.framework.player.OnDemandServiceBinder;
import com.renvolia.framework.player.StreamingApplication;

import app.solmelix.HomeFragment2;
import image.ImageOptions;
import logging.DebugLog;
import logging.Logger;
import app.listen.support.Analytics;
import app.listen.support.ListenUrls;
import app.listen.ui.PlaybackActivity;
import ui.ToolbarLayoutListener;

import java.util.Observable;

public class CarModeActivity extends PlaybackActivity {
    /**
     * Index into app.initFeed.stationItems of the station onCreate starts when the controller has
     * no live stream URL yet.
     */
    public static final int initialIndex = 0;
    /**
     * Assigned in onCreate once the initialisation checks pass; updateStationTheme recolours it
     * later.
     */
    public Toolbar toolbar;

    /**
     * Runs the inherited tinting first and updateStationTheme second, so the colours chosen by
     * updateStationTheme are the last ones applied.
     */
    @Override
    public final void tintControls() {
        Logger.log("tint()");
        super.tintControls();
        updateStationTheme();
    }

    @Override
    public final void updateNowPlaying3() {
        Logger.log("NOWP updateNowPlaying()");
        // All view work is posted with runOnUiThread, so this can be called from audio event and
        // observer callbacks that are not on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView imgNowPlaying = (ImageView) findViewById(R.id.imgNowPlaying);
                TextView txtNowPlaying = (TextView) findViewById(R.id.txtNowPlaying);
                ImageButton btnPrevious = (ImageButton) findViewById(R.id.btnPrevious);
                ImageButton btnNext = (ImageButton) findViewById(R.id.btnNext);

                // Radio mode: HLS stations get the seekable radio controls and other stations the
                // plain radio controls, and the podcast controls are hidden.
                if (app.onDemandPlaylist.size() == 0) {
                    controlsLayout.findViewById(R.id.lytRadioSeekableControls).setVisibility(StationManager.getInstance().isHls() ? View.VISIBLE : View.GONE);
                    controlsLayout.findViewById(R.id.lytRadioControls).setVisibility(StationManager.getInstance().isHls() ? View.GONE : View.VISIBLE);
                    controlsLayout.findViewById(R.id.lytRadioSeekableControls).setVisibility(StationManager.getInstance().isHls() ? View.VISIBLE : View.GONE);
                    controlsLayout.findViewById(R.id.lytPodcastControls).setVisibility(View.GONE);

                    // Previous/next step StationManager through stations, so they only show when
                    // the app has more than one free featured station.
                    btnPrevious.setVisibility(app.hasMultipleFreeFeaturedStations() ? View.VISIBLE : View.GONE);
                    btnNext.setVisibility(app.hasMultipleFreeFeaturedStations() ? View.VISIBLE : View.GONE);

                    Logger.log("NOWP listenApp.isPlaying(): " + app.isPlaying());

                    // Show details come from currentStationFeed by station id, or from
                    // appStationsFeed when the current station is an app station; the result can
                    // be null.
                    StationListItem showListItem = app.currentStationFeed.getStationListItem(app.currentStation.getId());
                    if (app.isCurrentStationAppStation()) {
                        showListItem = app.appStationsFeed.getStationListItem(app.currentStation.getId());
                    }

                    // Content priority: a now-playing item first, then the show list item, then
                    // the station hero image and station name.
                    NowPlayingItem npi = app.getNowPlayingItem();
                    if (npi != null) {

                        try {
                            // The event image wins over the station hero image; any exception
                            // while loading is swallowed, so the text below is still set.
                            if (npi.eventImageUrl != null) {
                                v0_2.C(context).load(npi.eventImageUrl).apply(ImageOptions.defaults()).into(imgNowPlaying);
                            }
                            else {
                                v0_2.C(context).load(app.currentStation.getHeroUrl()).apply(ImageOptions.defaults()).into(imgNowPlaying);
                            }
                        }
                        catch (Exception e) { }

                        // Track info is used only when title and artist are both non-null and
                        // non-empty; a title with an empty artist falls back to the station name.
                        if ((npi.eventSongTitle != null) && (!npi.eventSongTitle.isEmpty()) && (npi.eventSongArtist != null) && (!npi.eventSongArtist.isEmpty())) {
                            txtNowPlaying.setText(npi.getTrackInfo());
                        }
                        else {
                            txtNowPlaying.setText(app.currentStation.getName());
                        }

                    }
                    else if (showListItem != null) {
                        // A show with an image gets its image and show info; without one, the
                        // station hero image and station name are used.
                        if (showListItem.getShowImageUrl() != null) {
                            try {
                                v0_2.C(context).load(showListItem.getShowImageUrl()).apply(ImageOptions.defaults()).into(imgNowPlaying);
                            }
                            catch (Exception e) { }
                            txtNowPlaying.setText(showListItem.getShowInfo());
                        }
                        else {
                            try {
                                v0_2.C(context).load(app.currentStation.getHeroUrl()).apply(ImageOptions.defaults()).into(imgNowPlaying);
                            }
                            catch (Exception e) { }
                            txtNowPlaying.setText(app.currentStation.getName());
                        }
                    }
                    else {
                        try {
                            v0_2.C(CarModeActivity.this).load(app.currentStation.getHeroUrl()).apply(ImageOptions.defaults()).into(imgNowPlaying);
                        }
                        catch (Exception e) { }
                        txtNowPlaying.setText(app.currentStation.getName());
                    }
                }
                else {
                    // On-demand mode: both radio layouts are hidden and the podcast controls
                    // shown.
                    controlsLayout.findViewById(R.id.lytRadioSeekableControls).setVisibility(View.GONE);
                    controlsLayout.findViewById(R.id.lytRadioControls).setVisibility(View.GONE);
                    findViewById(R.id.lytPodcastControls).setVisibility(View.VISIBLE);

                    int currentPlaylistIdx = app.getCurrentPlaylistIndex();

                    Logger.log("CAR currentPlaylistIdx: " + currentPlaylistIdx);

                    // Buttons hide at the playlist edges: with 3 items, index 0 shows only next,
                    // index 2 shows only previous, index 1 shows both.
                    btnPrevious.setVisibility(currentPlaylistIdx > 0 ? View.VISIBLE : View.GONE);
                    btnNext.setVisibility(currentPlaylistIdx < (app.onDemandPlaylist.size()-1) ? View.VISIBLE : View.GONE);

                    // A null item at this index leaves the image and text unchanged.
                    AudibleOnDemandItem currentOnDemand = app.onDemandPlaylist.get(currentPlaylistIdx);
                    if (currentOnDemand != null) {
                        DebugLog.log(new StringBuilder("currentOnDemand.type: "), currentOnDemand.type);

                        try {
                            // Without an item image, the hero image of the station named by the
                            // deepLinkDefaultStation config value for ListenUrls.appCode is used.
                            if ((currentOnDemand.imageUrl != null)) {
                                v0_2.C(context).load(currentOnDemand.imageUrl).apply(ImageOptions.defaults()).into(imgNowPlaying);
                            }
                            else {
                                v0_2.C(context).load(app.initFeed.getStation(app.globalConfigFeed.getValue(ListenUrls.appCode, "deepLinkDefaultStation")).getHeroUrl()).apply(ImageOptions.defaults()).into(imgNowPlaying);
                            }
                        }
                        catch (Exception e) { }
                        txtNowPlaying.setText(currentOnDemand.title);
                        DebugLog.log(new StringBuilder().append("CAR currentOnDemand.title: "), currentOnDemand.title);
                    }
                }

                // Runs after either branch so the play buttons match app.playerState.
                updatePlayButtons(app.playerState);
            }
        });
    }

    /**
     * Does nothing when app is null; updateStationDetails is called first so stationColor and the
     * logo getters read current values.
     */
    public final void updateStationTheme() {
        if (app != null) {
            app.updateStationDetails();

            // Defaults: the app station colour and the white logo, kept when no later branch
            // replaces them.
            int backgroundColorInt = app.stationColor;
            String imageUrl = app.getWhiteLogoUrl();

            // Radio mode uses the current station's header logo, falling back to the white logo
            // when there is no current station.
            if (app.onDemandPlaylist.size() == 0) {
                backgroundColorInt = app.stationColor;
                imageUrl = app.currentStation != null ? app.currentStation.getHeaderLogoUrl() : app.getWhiteLogoUrl();
            }
            else {
                // On-demand mode reads the item at app.playlistIndex; if its stationCode is known
                // to initFeed, that station's colour and header logo are used, otherwise the app
                // background colour and the default white logo.
                AudibleOnDemandItem currentOnDemand = app.onDemandPlaylist.get(app.playlistIndex);
                if (((currentOnDemand.stationCode != null)) && (app.initFeed.containsStation(currentOnDemand.stationCode))) {
                    StationItem stationItem = app.initFeed.getStation(currentOnDemand.stationCode);

                    backgroundColorInt = app.getStationColor(stationItem.getId());
                    imageUrl = app.getHeaderLogoUrl2(stationItem.getId());
                }
                else {
                    backgroundColorInt = app.getBackgroundColor();
                }
            }

            // A failed logo load is ignored so the colours below are still applied.
            try {
                v0_2.C(context).load(imageUrl).apply(ImageOptions.defaults()).into((ImageView) findViewById(R.id.imgStation));
            }
            catch (Exception e) { }

            // The toolbar is coloured outside the try, so it is updated even if recolouring the
            // root or controls throws.
            toolbar.setBackgroundColor(backgroundColorInt);
            try {
                findViewById(R.id.root).setBackground(new ColorDrawable(backgroundColorInt));
                controlsLayout.setBackgroundColor(backgroundColorInt);
            }
            catch (Exception e) { }
        }
    }


    /**
     * Only on-demand NEXT and BUFFERING events refresh the screen; the controller's playlist index
     * is copied into app.playlistIndex first because updateStationTheme reads that field.
     */
    @Override
    public final void audioEventReceived(AudioEvent audioEvent) {
        super.audioEventReceived(audioEvent);

        if (audioEvent.type == AudioEvent.AudioType.ON_DEMAND) {
            switch (audioEvent.state) {
                case NEXT:
                case BUFFERING:
                    runOnUiThread(new Runnable() {
                        public void run() {
                            app.playlistIndex = controller.getCurrentPlaylistIndex();
                            updateNowPlaying3();
                            tintControls();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * The layout is set before the early returns, so with no controller or app, or an app that is
     * not initialised, the empty layout stays and nothing is configured.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Logger.log("onCreate()");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_mode);

        if ((controller == null) || (app == null)) {
            return;
        }
        if (app.initialised != true) {
            return;
        }

        // Immersive fullscreen with hidden navigation
        getWindow().getDecorView().setSystemUiVisibility(3846);
        // Keeps the display on while this screen is open; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setTitle(app.getLocalizedString("access_car_mode_page"));
        Analytics.getInstance().trackScreen("/carmode/");

        toolbar = (Toolbar) findViewById(R.id.tlbMain);
        toolbar.addOnLayoutChangeListener(new ToolbarLayoutListener(this));
        toolbar.setBackgroundColor(app.getCurrentStationColor());
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The close icon is tinted white and shown as the home/up button, which
            // onOptionsItemSelected handles by closing the screen.
            Drawable homeIcon = getResources().getDrawable(R.drawable.close_toolbar);
            homeIcon.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            actionBar.setHomeAsUpIndicator(homeIcon);
        }

        // Car-mode drawables replace the inherited pause, stop and play icon fields.
        pauseIconRes = R.drawable.car_mode_pause;
        stopIconRes = R.drawable.car_mode_stop;
        playIconRes = R.drawable.car_mode_play;

        // Accessibility labels follow the current state: the live play buttons read stop while
        // playing, and the podcast button reads pause while on-demand audio is playing or
        // buffering.
        if (controller.isPlaying()) {
            findViewById(R.id.btnPlayerPlayStop).setContentDescription(app.getLocalizedString("talkback_stop_button"));
            findViewById(R.id.btnRadioPlayerPlayStop).setContentDescription(app.getLocalizedString("talkback_stop_button"));
        }
        else {
            findViewById(R.id.btnPlayerPlayStop).setContentDescription(app.getLocalizedString("talkback_play_button"));
            findViewById(R.id.btnRadioPlayerPlayStop).setContentDescription(app.getLocalizedString("talkback_play_button"));
        }
        if (controller.isOnDemandPlaying() || controller.isOnDemandBuffering()) {
            findViewById(R.id.btnPodcastPlayerPlayStop).setContentDescription(app.getLocalizedString("talkback_pause_button"));
        }
        else {
            findViewById(R.id.btnPodcastPlayerPlayStop).setContentDescription(app.getLocalizedString("talkback_play_button"));
        }

        findViewById(R.id.btnVolumeUp).setContentDescription(app.getLocalizedString("access_volume_up_button"));
        findViewById(R.id.btnVolumeDown).setContentDescription(app.getLocalizedString("access_volume_down_button"));
        findViewById(R.id.btnPrevious).setContentDescription(app.getLocalizedString("access_now_playing_previous_station_button"));
        findViewById(R.id.btnNext).setContentDescription(app.getLocalizedString("access_now_playing_next_station_button"));

        // With no live stream URL, the first station of initFeed.stationItems is started, passing
        // null as the second argument.
        if (controller.liveStreamUrl == null) {
            changeStation(app.initFeed.stationItems.get(initialIndex), null);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Clearing before inflating keeps repeated calls from adding the car-mode items twice; the
        // Chromecast entry is then added.
        menu.clear();

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.car_mode_menu, menu);

        setupChromecastMenu(menu);

        return true;
    }

    /**
     * Undoes the window changes made in onCreate after the superclass teardown.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Restore the regular system UI
        getWindow().getDecorView().setSystemUiVisibility(1792);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the transition and consumes the key; other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAfterTransition();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Radio mode moves StationManager to the next station, then refreshes this screen and, if a
     * HomeFragment2 instance exists, its station. On-demand mode goes to the Chromecast session
     * when connected, otherwise to the on-demand binder if bound; this path does not refresh the
     * screen itself, audioEventReceived does that for NEXT and BUFFERING events.
     */
    public void onNextButtonListener(View view) {
        if (app.onDemandPlaylist.size() == 0) {
            StationManager.getInstance().next();

            updateNowPlaying3();
            tintControls();

            HomeFragment2 homeFragment2 = HomeFragment2.instance;
            if (homeFragment2 != null) {
                homeFragment2.refreshStation();
            }
        }
        else {
            StreamingApplication application = app;
            if (AimChromecast.getInstance().isConnected()) {
                AimChromecast.getInstance().next();
            }
            else {
                OnDemandServiceBinder binder = application.onDemandBinder;
                if (binder != null) {
                    binder.playNext();
                }
            }
        }
    }

    /**
     * Home closes the screen; every other item is passed to the superclass and still reported as
     * handled.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishAfterTransition();

            return true;
        }
        else {
            super.onOptionsItemSelected(item);

            return true;
        }
    }

    /**
     * Stops observing currentStationFeed; any exception is ignored so super.onPause always runs.
     */
    @Override
    public final void onPause() {
        try {
            if (app != null) {
                if (app.currentStationFeed != null) {
                    app.currentStationFeed.deleteObserver(this);
                }
            }
        }
        catch (Exception e) { }

        super.onPause();
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    /**
     * Mirror of onNextButtonListener, stepping backwards.
     */
    public void onPreviousButtonListener(View view) {
        if (app.onDemandPlaylist.size() == 0) {
            StationManager.getInstance().previous();

            updateNowPlaying3();
            tintControls();

            HomeFragment2 homeFragment2 = HomeFragment2.instance;
            if (homeFragment2 != null) {
                homeFragment2.refreshStation();
            }
        }
        else {
            StreamingApplication application = app;
            if (AimChromecast.getInstance().isConnected()) {
                AimChromecast.getInstance().previous();
            }
            else {
                OnDemandServiceBinder binder = application.onDemandBinder;
                if (binder != null) {
                    binder.playPrevious();
                }
            }
        }
    }

    /**
     * Registers for currentStationFeed updates and sets context to this activity, which the image
     * loads in updateNowPlaying3 and updateStationTheme use, before the superclass resume runs.
     */
    @Override
    public final void onResume() {
        try {
            if (app != null) {
                if (app.currentStationFeed != null) {
                    app.currentStationFeed.addObserver(this);
                }
            }
            Logger.log("refresh()");
        }
        catch (Exception e) { }
        context = this;

        super.onResume();
    }

    public void onVolumeDownButtonListener(View view) {
        // Lowers music volume by one step from the current level and does nothing at 0; flags 0
        // means no system volume panel is shown.
        volume = controller.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume > 0) {
            volume--;
            controller.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    public void onVolumeUpButtonListener(View view) {
        volume = controller.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Raises music volume by one step, stopping at the stream maximum: with a maximum of 15
        // and a current level of 15, nothing changes.
        if (volume < controller.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
            volume++;
            controller.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Re-apply immersive fullscreen
            getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }

    /**
     * After the superclass handling, only currentStationFeed changes are acted on, and only in
     * radio mode; while a playlist is active, feed changes leave the screen as it is.
     */
    @Override
    public final void update(Observable observable, Object data) {
        Logger.log("update()");
        super.update(observable, data);

        if (observable == app.currentStationFeed) {
            Logger.log("SHA observable == listenApp.currentStationFeed");

            if (app.onDemandPlaylist.size() == 0) {
                updateNowPlaying3();
            }
        }
    }
}
