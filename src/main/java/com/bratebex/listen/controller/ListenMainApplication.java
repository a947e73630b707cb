package com.bratebex.listen.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import androidx.core.content.ContextCompat;

import com.bauermedia.key103.R;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.controller.activity.MainAggregatorActivity;
import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.BookmarkManager;
import com.bratebex.listen.model.HighlightedShowsFeed;
import com.bratebex.listen.model.InitFeed;
import com.bratebex.listen.model.NowPlayingItem;
import com.bratebex.listen.model.PremiumInfoFeed;
import com.bratebex.listen.model.PremiumStatusItem;
import com.bratebex.listen.model.RevenueCatManager;
import com.bratebex.listen.model.SettingsFeed;
import com.bratebex.listen.model.ShowsFeed;
import com.bratebex.listen.model.SolmelixFeed;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListFeed;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.StationsNowPlayingFeed;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bratebex.listen.model.video.VideoManager;
import com.bratebex.listen.model.welredor.WelredorManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.renvolia.framework.controller.AppPreferences;
import com.renvolia.framework.controller.Counters;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.OnDemandInfo;
import com.renvolia.framework.player.OnDemandItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.UUID;

import app.listen.support.ListenUrls;
import feed.ConfigFeed;
import feed.ConfigHolder;
import prefs.LocalPrefsStore;
import util.NetworkUtils;

/**
 * The app's Application (the manifest names it): the feeds, stations, user and premium state and
 * the localised strings that the screens read. The server's address and the app's codes come from
 * the settings that ship with the app (res/values/settings.xml); the system property
 * "listen.server" points a run or a test at another server.
 */
public class ListenMainApplication extends MainApplication {

    public final InitFeed initFeed = new InitFeed();
    public final ConfigFeed globalConfigFeed = new ConfigFeed();
    public final ShowsFeed showsFeed = new ShowsFeed();
    public final ShowsFeed secondShowsFeed = new ShowsFeed();
    public final HighlightedShowsFeed highlightedShowsFeed = new HighlightedShowsFeed();
    public final StationListFeed allStationsFeed = new StationListFeed();
    public final LocalPrefsStore locationSettings = new LocalPrefsStore();
    public AppPreferences prefs;
    public Counters counters;
    public String deviceId;
    public StationItem currentStation;
    public String globalConfigUrl;
    /** The global config section of this app (its app code); "all" holds the shared values. */
    public String configScope;

    private MediaPlayer connectionPlayer;
    private String dfpAdUnit;
    private String revenueCatApiKey;
    private boolean aggregatorApp;

    /** The drawable shown while an image loads. */
    public static int placeholderInt = R.drawable.placeholder;

    public final StationsNowPlayingFeed stationsNowPlayingFeed = new StationsNowPlayingFeed();
    /** The episodes being played, in order; startOnDemandPlayback plays from an index of it. */
    public ArrayList<AudibleOnDemandItem> onDemandPlaylist = new ArrayList<>();

    public static MainApplication get() {
        return instance;
    }

    public static ListenMainApplication getInstance() {
        return (ListenMainApplication) instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = preferences;
        counters = new Counters(this);
        counters.increment("appStarts");
        locationSettings.init(this, "LocationSettings");
        initScreenMembers();
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null) {
            deviceId = prefs.getString("deviceId");
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                prefs.putString("deviceId", deviceId);
                prefs.save();
            }
        }
        String server = System.getProperty("listen.server", getString(R.string.server_url));
        ListenUrls.apiBaseUrl = server + getString(R.string.api_path);
        ListenUrls.metadataUrl = server + getString(R.string.metadata_path);
        ListenUrls.searchUrl = server + getString(R.string.search_path);
        ListenUrls.upcomingUrl = server + getString(R.string.upcoming_path);
        ListenUrls.clientId = getString(R.string.client_id);
        ListenUrls.clientKey = getString(R.string.client_key);
        ListenUrls.appCode = getString(R.string.app_code);
        configScope = ListenUrls.appCode;
        ListenUrls.serviceCode = getString(R.string.service_code);
        ListenUrls.platformCode = getString(R.string.platform_code);
        configUrl = server + getString(R.string.config_path);
        sharedSettingsUrl = server + getString(R.string.shared_settings_path);
        globalConfigUrl = server + getString(R.string.global_config_path);
        dfpAdUnit = getString(R.string.dfp_ad_unit);
        WelredorManager.getInstance().init(server + getString(R.string.welredor_project_path), deviceId);
        revenueCatApiKey = getString(R.string.revenuecat_api_key);
        aggregatorApp = getResources().getBoolean(R.bool.aggregator_app);
        // The managers refresh their lists after each add or remove only once they are initialised.
        SubscriptionsManager.getInstance().init();
        BookmarkManager.getInstance().init();
        if (isRevenueCatEnabled()) {
            RevenueCatManager.getInstance().init(revenueCatApiKey, ListenUrls.appCode);
        }
        initialise(0, getPackageName());
    }

    /** Loads the global config (per-app settings and the localised strings) during start-up. */
    @Override
    public void applySharedSettings(ConfigHolder configHolder) {
        super.applySharedSettings(configHolder);
        globalConfigFeed.load(this, globalConfigUrl, "global_config.json", NetworkUtils.isNetworkAvailable(this));
    }

    /**
     * Once the config is ready: video events are on when the config enables them ("app",
     * "videoEnabled"), and their feed then starts.
     */
    @Override
    public void onConfigReady() {
        super.onConfigReady();
        if (config != null) {
            VideoManager.getInstance().setEnabled(config.hasValue("app", "videoEnabled") ? config.getValue("app", "videoEnabled") : null);
            if (VideoManager.getInstance().isEnabled()) {
                VideoManager.getInstance().startVideoEventsFeed();
            }
        }
    }

    /** Loads the init feed once; the observer hears the feed, or the exception when it fails. */
    public void startInitFeed(Observer observer) {
        initFeed.stopFeed();
        initFeed.deleteObserver(observer);
        initFeed.addObserver(observer);
        initFeed.setUpdateInterval(-1);
        initFeed.setMaxLoadErrors(1);
        initFeed.setUrl(ListenUrls.getInitUrl(null, ListenUrls.platformCode));
        initFeed.startFeed();
    }

    /** Plays the short "no connection" sound once. */
    public void playConnectionSound() {
        stopConnectionPlayer();
        connectionPlayer = MediaPlayer.create(this, R.raw.connection_lost);
        if (connectionPlayer != null) {
            connectionPlayer.start();
        }
    }

    public void stopConnectionPlayer() {
        if (connectionPlayer != null) {
            connectionPlayer.release();
            connectionPlayer = null;
        }
    }

    /** A localised text followed by a localised suffix, as read out for accessibility ("Play, button"). */
    // Members the tabs and dialogs (app/solmelix) call.

    public String getLocalizedStrings(String key, String suffixKey) {
        return getLocalizedString(key) + " " + getLocalizedString(suffixKey);
    }

    /** Main-thread handler the tabs post their delayed work to. */
    public final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

    /** The name shown for the station or brand page on screen now. */
    public String currentStationName;

    /** Takes the shown station name from a station row the user picked. */
    public void updateStationDetailsFromListItem(StationListItem item) {
        if (item != null) {
            currentStationName = item.getName();
        }
    }

    /** Whether the live stream is playing now. */
    public boolean isLivePlaying() {
        return streamingBinder != null && streamingBinder.isPlaying();
    }

    /** Whether an on-demand item is loaded in the player, playing or paused. */
    public boolean isOnDemandLoaded() {
        return onDemandBinder != null && onDemandItem != null;
    }

    /**
     * The stored listening position of an episode and, when the episode is in the playlist, its
     * length; the position the player saved on this device when the listening list has none.
     */
    public com.renvolia.framework.player.OnDemandInfo getOnDemandInfo(String id) {
        int position = com.bratebex.listen.model.ListeningManager.getInstance().getProgressMs(id);
        if (position <= 0) {
            return super.getOnDemandInfo(id);
        }
        com.renvolia.framework.player.OnDemandInfo info = new com.renvolia.framework.player.OnDemandInfo();
        info.position = position;
        info.furthestPosition = position;
        for (AudibleOnDemandItem item : onDemandPlaylist) {
            if (id != null && id.equals(item.id)) {
                info.duration = item.getDurationMs();
                info.url = item.mediaUrl;
            }
        }
        return info;
    }

    /** The line asking a signed-out user to log in to hear more than a preview. */
    public String getAudioPreviewIncentiveText() {
        return getLocalizedString("audio_preview_login_incentive");
    }

    /** The terms page: the app's "appTermsUrl", else the one for all apps. */
    public String getTermsUrl() {
        String url = globalConfigFeed.getValue(ListenUrls.appCode, "appTermsUrl");
        return url != null ? url : globalConfigFeed.getValue("all", "appTermsUrl");
    }

    /** Whether the Nielsen measurement (and its opt-out page) is switched on for this app. */
    public boolean isNielsenEnabled() {
        return "true".equalsIgnoreCase(globalConfigFeed.getValue(configScope, "nielsenEnabled"));
    }

    /**
     * Whether this app is a unity app, where one root station stands for each region split and the
     * config names the station deep links default to.
     */
    public boolean isUnityApp() {
        return globalConfigFeed.hasValue(ListenUrls.appCode, "deepLinkDefaultStation");
    }

    /** The current station's colour, else the app's primary colour. */
    public int getPrimaryColor() {
        if (currentStation != null && currentStation.getColor() != null) {
            try {
                return Color.parseColor(currentStation.getColor());
            } catch (IllegalArgumentException e) {
                // falls back to the app's colour
            }
        }
        return ContextCompat.getColor(this, R.color.app_primary);
    }

    public int getBackgroundColor() {
        return ContextCompat.getColor(this, R.color.white);
    }

    /** The logo of a station of the init feed, else of the station list; null when neither has it. */
    public String getLogoUrl2(String stationCode) {
        StationItem station = initFeed.getStation(stationCode);
        if (station != null && station.getLogoUrl() != null) {
            return station.getLogoUrl();
        }
        StationListItem item = allStationsFeed.getStationListItem(stationCode);
        return item != null ? item.stationListenBarLogo : null;
    }

    public String getStationLogoUrl(String stationCode) {
        return getLogoUrl2(stationCode);
    }

    /** What the current station plays now, from the now-playing feed; null before it loads. */
    public NowPlayingItem getNowPlayingItem() {
        return stationsNowPlayingFeed.getItem();
    }

    /** Signing in is offered when the app's stations ask for it or allow it. */
    public boolean isLoginAllowed() {
        for (StationItem station : initFeed.getStations()) {
            String login = station.getAttribute("loginRequired");
            if ("yes".equalsIgnoreCase(login) || "optional".equalsIgnoreCase(login)) {
                return true;
            }
        }
        return false;
    }

    public void playLive() {
        startStreaming();
    }

    public void stopLive() {
        stopStreaming();
    }

    /** Stops whatever plays, live or on demand. */
    public void stopPlayback() {
        stopStreaming();
        stopOnDemand();
    }

    public void stopPlayer() {
        stopPlayback();
    }

    /** Pauses the episode, or the live stream. */
    public void pausePlayback() {
        if (onDemandItem != null && isOnDemand()) {
            if (!isPaused()) {
                resumeOnDemand();
            }
        } else {
            pauseLive();
        }
    }

    /** Pauses or resumes what is loaded: the episode when there is one, else the live stream. */
    public void togglePlayback() {
        if (onDemandItem != null) {
            resumeOnDemand();
        } else if (isPlaying()) {
            pauseLive();
        } else {
            resumeLive();
        }
    }

    /** Plays the episodes from index, each from its media URL. */
    public void startOnDemandPlayback(List<AudibleOnDemandItem> items, int index) {
        onDemandPlaylist = new ArrayList<>(items);
        List<OnDemandItem> playlist = new ArrayList<>();
        for (AudibleOnDemandItem item : items) {
            OnDemandItem onDemand = new OnDemandItem();
            onDemand.id = item.id;
            onDemand.title = item.title;
            onDemand.description = item.description;
            onDemand.imageUrl = item.imageUrl;
            onDemand.hqUrl = item.mediaUrl;
            onDemand.lqUrl = item.mediaUrl;
            playlist.add(onDemand);
        }
        playOnDemand(playlist, index);
    }

    public void playAudibleOnDemand(List<AudibleOnDemandItem> items, int index) {
        startOnDemandPlayback(items, index);
    }

    /** Moves the episode being played to that position. */
    public void playFromPosition(int positionMs) {
        seekTo(positionMs);
    }

    public long getPlaybackPositionMs() {
        return getPosition();
    }

    public boolean isAnyPlaying() {
        return isPlaying();
    }

    /** The episode is the one loaded in the player. */
    public boolean isCurrentOnDemandItem(AudibleOnDemandItem item) {
        return item != null && onDemandItem != null && item.id != null && item.id.equals(onDemandItem.id);
    }

    public boolean isPlayingOnDemand(AudibleOnDemandItem item) {
        return isCurrentOnDemandItem(item) && isOnDemand() && !isPaused();
    }

    // Members the adapters (app/home) call.

    public boolean isPlayingAudible(AudibleItem item) {
        return item != null && onDemandItem != null && item.id != null && item.id.equals(onDemandItem.id)
                && isOnDemand() && !isPaused();
    }

    /** The text of a key from the "strings" section of the global config; the key itself when missing. */
    public String getLocalizedString(String key) {
        String text = globalConfigFeed.getValue("strings", key);
        return text != null ? text : key;
    }

    public boolean isRevenueCatEnabled() {
        return revenueCatApiKey != null && !revenueCatApiKey.isEmpty();
    }

    public boolean hasAdId() {
        return dfpAdUnit != null && !dfpAdUnit.isEmpty();
    }

    public String getDfpAndroidId() {
        return dfpAdUnit;
    }

    public boolean isAggregatorApp() {
        return aggregatorApp;
    }

    /**
     * The first screen after the splash: the aggregator's tabbed home when this is an aggregator app,
     * the brand home otherwise.
     */
    public Class<?> getMainActivityClass() {
        return isAggregatorApp() ? MainAggregatorActivity.class : MainActivity.class;
    }

    /** The token of the signed-in user, sent as the Authorization header; null when signed out. */
    public String getAuthorizationToken() {
        return prefs.getString("xAuthorization");
    }

    /**
     * The signed-in user's id, saved with the login; null when signed out. (Context's own
     * getUserId() is the Android user, so the callers read this name.)
     */
    public String getAccountUserId() {
        return prefs.getString("userIdv9");
    }

    public boolean isUserLoggedIn() {
        return getAuthorizationToken() != null;
    }

    public boolean isUserPremium() {
        PremiumStatusItem status = initFeed.getUserPremiumStatus();
        return status != null && status.isPremium();
    }

    public boolean shouldShowPremiumBanner() {
        return !isUserPremium();
    }

    public StationItem getFirstStation() {
        return initFeed.getStation(0);
    }

    /** The name of the app's first station, or the app's name before init has loaded. */
    public String getBrandName() {
        StationItem first = getFirstStation();
        return first != null ? first.getRootAttribute("name") : getString(R.string.app_name);
    }

    /** The station list entries of the app's own stations, in the init feed's order. */
    public ArrayList<StationListItem> getFeaturedStations() {
        ArrayList<StationListItem> featured = new ArrayList<>();
        for (StationItem station : initFeed.getStations()) {
            StationListItem item = allStationsFeed.getStationListItemByName(station.getName());
            if (item != null) {
                featured.add(item);
            }
        }
        return featured;
    }

    // Members the screens (activities) call.

    /** Set when the user leaves the app from the home screen, so playback is not resumed. */
    public boolean exitRequested;
    /** The station to return to after a login or region choice interrupted a station change. */
    public StationItem lastStation;
    /** True when the user chose to continue without signing in. */
    public boolean loginBypassed;

    public boolean isLoggedIn() {
        return isUserLoggedIn();
    }

    /** The station list entries of the current station (its own list) and of the app's stations. */
    public final StationListFeed currentStationFeed = new StationListFeed();
    public final StationListFeed appStationsFeed = new StationListFeed();
    /** The full station list, read by code and by brand. */
    public final StationListFeed stationListFeed = allStationsFeed;
    public final StationListFeed stationBrandsFeed = allStationsFeed;
    /** What the current station plays, while playing and while stopped: one feed, reloaded every 15 s. */
    public final StationsNowPlayingFeed nowPlayingFeed = stationsNowPlayingFeed;
    public final StationsNowPlayingFeed stoppedNowPlayingFeed = stationsNowPlayingFeed;
    public final PremiumInfoFeed premiumInfoFeed = new PremiumInfoFeed();
    public final SolmelixFeed solmelixFeed = new SolmelixFeed();
    /** The logout request's answer: error, popupMessage and loggedOut. */
    public final SettingsFeed logoutFeed = new SettingsFeed();
    /** The station chosen as the default one (its id saved under the root station's id). */
    public AppPreferences defaultStationPrefs;
    public AudioManager audioManager;
    /** The index in onDemandPlaylist of the episode being played. */
    public int playlistIndex;
    /** A link (deep link "web") waiting for the browser tab, and a title replacing the app's. */
    public String pendingUrl;
    public String pendingText;
    /** The splash skipped the session (no interstitial); and a shutdown asked while playing. */
    public boolean skippedSession;
    public boolean pendingShutdown;

    private static final String LAST_PLAYED_ON_DEMAND = "lastPlayedOd";

    /** Sets up the stores the screens read; called from onCreate. */
    private void initScreenMembers() {
        defaultStationPrefs = new AppPreferences(this, "DefaultStation");
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    public void sendAccessibilityAnnouncement(String text) {
        announceForAccessibility(text);
    }

    public String getLocalizedStringWithSuffix(String key, String suffixKey) {
        return getLocalizedStrings(key, suffixKey);
    }

    /** The colour of the tabs and toolbars: the current station's colour, else the app's. */
    public int getThemeColor() {
        return getPrimaryColor();
    }

    public int getCurrentStationColor() {
        return getPrimaryColor();
    }

    /** The colour of a station of the init feed, else the app's primary colour. */
    public int getStationColor(String stationCode) {
        StationItem station = initFeed.getStation(stationCode);
        if (station != null && station.getColor() != null) {
            try {
                return Color.parseColor(station.getColor());
            } catch (IllegalArgumentException e) {
                // falls back to the app's colour
            }
        }
        return ContextCompat.getColor(this, R.color.app_primary);
    }

    /** The primary colour at half opacity. */
    public int getPrimaryColorTranslucent() {
        int color = getPrimaryColor();
        return Color.argb(128, Color.red(color), Color.green(color), Color.blue(color));
    }

    /** The current station's colour, kept for the screens that read it as a value. */
    public int stationColor;

    /** Refreshes stationColor from the current station. */
    public void updateStationDetails() {
        stationColor = getCurrentStationColor();
    }

    public String getAppTitle() {
        return getBrandName();
    }

    /** The current station's name, else the app's. */
    public String getStationDisplayName() {
        return currentStation != null ? currentStation.getRootAttribute("name") : getBrandName();
    }

    public String getToolbarLogoUrl() {
        StationItem first = getFirstStation();
        return first != null ? first.getLogoUrl() : null;
    }

    public String getWhiteLogoUrl() {
        StationItem first = getFirstStation();
        return first != null ? first.getHeaderLogoUrl() : null;
    }

    public String getSplashLogoUrl2() {
        StationItem first = getFirstStation();
        return first != null ? first.getSplashLogoUrl() : null;
    }

    public String getHeaderLogoUrl2(String stationCode) {
        StationItem station = initFeed.getStation(stationCode);
        return station != null ? station.getHeaderLogoUrl() : getWhiteLogoUrl();
    }

    /** The aggregator app lists brands when its station list carries them. */
    public boolean hasBrands() {
        if (!isAggregatorApp()) return false;
        for (StationListItem item : allStationsFeed.getStations()) {
            if (allStationsFeed.getStationBrandCodeByStationCode(item.stationCode) != null) {
                return true;
            }
        }
        return false;
    }

    /** The first run offers a default station when the app has more than one. */
    public boolean useDefaultStation() {
        return initFeed.getStations().length > 1;
    }

    /**
     * The whole app asks for a signed-in user: every station does. (With only some stations behind
     * the login, a sign-out moves off such a station instead of closing the app.)
     */
    public boolean isLoginRequired() {
        for (StationItem station : initFeed.getStations()) {
            if (!station.isLoginRequired()) {
                return false;
            }
        }
        return initFeed.getStations().length > 0;
    }

    public boolean isPremiumEnabled() {
        return isRevenueCatEnabled();
    }

    public boolean isPremiumLapsed() {
        return initFeed.isUserPremiumLapsed();
    }

    /** More than one free station to step through in car mode. */
    public boolean hasMultipleFreeFeaturedStations() {
        int free = 0;
        for (StationListItem item : getFeaturedStations()) {
            if (!item.isPremium()) {
                free++;
            }
        }
        return free > 1;
    }

    /** The current station is one of the app's own (init feed) stations. */
    public boolean isCurrentStationAppStation() {
        return currentStation != null && initFeed.getStation(currentStation.getId()) != null;
    }

    /** Points the now-playing feed at the current station when the station has changed. */
    public void updateNowPlaying2() {
        if (currentStation == null || currentStation.getId().equals(nowPlayingFeed.getStationCode())) {
            return;
        }
        startNowPlayingStoppedFeed(ListenUrls.getNowPlayingUrl(currentStation));
    }

    /** Reloads the station list entries the play bar and car mode read for the current station. */
    public void refreshFeaturedStations() {
        for (StationListFeed feed : new StationListFeed[]{appStationsFeed, currentStationFeed}) {
            feed.stopFeed();
            feed.setUrl(ListenUrls.getStationListUrl());
            feed.startFeed();
        }
    }

    /** Loads what the current station plays, now and every 15 s. */
    public void startNowPlayingStoppedFeed(String url) {
        stoppedNowPlayingFeed.stopFeed();
        stoppedNowPlayingFeed.setUpdateInterval(15);
        if (currentStation != null) {
            stoppedNowPlayingFeed.setStationCode(currentStation.getId());
        }
        stoppedNowPlayingFeed.setUrl(url);
        stoppedNowPlayingFeed.startFeed();
    }

    /** Pauses or resumes the loaded episode. */
    public void toggleOnDemand() {
        resumeOnDemand();
    }

    /** Stops the episode and forgets the playlist. */
    public void resetOnDemand() {
        stopOnDemand();
        onDemandItem = null;
        onDemandPlaylist.clear();
        playlistIndex = 0;
    }

    public boolean isCurrentOnDemand(AudibleOnDemandItem item) {
        return isCurrentOnDemandItem(item);
    }

    /** Plays one episode on its own. */
    public void playAudible(AudibleItem audible) {
        // The item's own copy, with its show's id (the episode options find the show by it).
        AudibleOnDemandItem item = audible.toAudibleOnDemandItem();
        ArrayList<AudibleOnDemandItem> items = new ArrayList<>();
        items.add(item);
        playlistIndex = 0;
        startOnDemandPlayback(items, 0);
        saveLastPlayedOnDemand(item);
    }

    /** Keeps the episode so the next start can resume it. */
    public void saveLastPlayedOnDemand(AudibleOnDemandItem item) {
        prefs.putString(LAST_PLAYED_ON_DEMAND, new Gson().toJson(item));
        prefs.save();
    }

    /** The episode played last, or null. */
    public AudibleOnDemandItem retrieveLastPlayedOnDemand() {
        String json = prefs.getString(LAST_PLAYED_ON_DEMAND);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, AudibleOnDemandItem.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * The episode as the player's resume record: its media URL, with the position the player saved
     * for it (under its id, or its URL when it was played by URL).
     */
    public OnDemandInfo toOnDemandInfo(AudibleOnDemandItem item) {
        OnDemandInfo info = new OnDemandInfo();
        info.url = item.mediaUrl;
        info.duration = item.duration * 1000;
        OnDemandInfo saved = item.id != null ? getOnDemandInfo(item.id) : null;
        if (saved == null && item.mediaUrl != null) {
            saved = getOnDemandInfo(item.mediaUrl);
        }
        if (saved != null) {
            info.position = saved.position;
            if (saved.duration > 0) {
                info.duration = saved.duration;
            }
            info.furthestPosition = saved.furthestPosition;
        }
        return info;
    }

    /** The privacy page: the app's "appPrivacyUrl", else the one for all apps. */
    public String getPrivacyUrl() {
        String url = globalConfigFeed.getValue(ListenUrls.appCode, "appPrivacyUrl");
        return url != null ? url : globalConfigFeed.getValue("all", "appPrivacyUrl");
    }

    /** Opens the store page of the app. */
    public void rateApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /** Offers the text to the share targets. */
    public void shareText(Activity activity, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    /** Has TalkBack read the text out, when accessibility is on. */
    public void announceForAccessibility(String text) {
        AccessibilityManager manager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (text == null || manager == null || !manager.isEnabled()) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.getText().add(text);
        manager.sendAccessibilityEvent(event);
    }

    public boolean isOnDemandPlaying() {
        return onDemandBinder != null && onDemandBinder.isPlaying() && !onDemandBinder.paused;
    }

    public boolean isOnDemandPaused() {
        return isPaused();
    }

    public boolean isOnDemandBuffering() {
        return isLoading();
    }

    /** The index of the current episode in the on-demand playlist, or -1 with none loaded. */
    public int getCurrentPlaylistIndex() {
        return onDemandBinder != null && onDemandBinder.items != null ? onDemandBinder.currentIndex : -1;
    }
}
