/*
 * Serves the car's media browser from the application's state. Folder requests list the init
 * feed's stations and the current on-demand playlist, each item id prefixed by its kind, and a
 * chosen id is parsed back and handed to the application to play live or on demand. Until the
 * application is initialised with stations, folder requests are held, and onFrameworkReady runs
 * them later. After a playback change, onPlaybackStateChanged rebuilds the car's queue and
 * onUpdate refreshes the session's metadata and state, while the getters supply titles and art for
 * live and on-demand play.
 */
package com.bratebex.listen.controller;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Pair;

import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.NowPlayingItem;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationManager;
import com.renvolia.framework.androidauto.AimAndroidAutoService;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;
import java.util.List;

import util.MediaSessionHolder;

/**
 * The app's media browser for cars: its root holds the stations and the episodes being played;
 * choosing one plays it, live or on demand.
 */
public class ListenAutoService extends AimAndroidAutoService<StationItem, AudibleOnDemandItem> {

    /**
     * ROOT, STATIONS and EPISODES are fixed folder ids. The prefixes tag item ids so playMediaItem
     * can tell a station from an episode with startsWith.
     */
    private static final String ROOT = "__ROOT__";
    private static final String STATIONS = "__STATIONS__";
    private static final String EPISODES = "__EPISODES__";
    private static final String STATION_PREFIX = "station:";
    private static final String EPISODE_PREFIX = "episode:";

    /**
     * Each method reads the one application instance, cast to this app's class.
     */
    private static ListenMainApplication app() {
        return (ListenMainApplication) MainApplication.instance;
    }

    @Override
    public boolean isFrameworkInitialised() {
        // All three must hold: an application instance, its initialised flag, and at least one
        // station in the init feed.
        return app() != null && app().initialised && app().initFeed.getStations().length > 0;
    }

    /** Waits (first value true) until the stations have loaded; then lists the folder's items. */
    @Override
    public Pair<Boolean, List<MediaBrowserCompat.MediaItem>> getDirectoryContents(String parentId) {
        // While not ready, the answer is (true, null), so the caller holds the request;
        // onFrameworkReady later calls executePendingOperations.
        if (!isFrameworkInitialised()) {
            return new Pair<>(true, null);
        }
        ListenMainApplication app = app();
        List<MediaBrowserCompat.MediaItem> items = new ArrayList<>();
        // The root lists two browsable folders titled from localised strings. getLocalizedString
        // returns the key itself when the text is missing, so a missing entry shows as
        // main_navbar_stations.
        if (ROOT.equals(parentId)) {
            items.add(item(STATIONS, app.getLocalizedString("main_navbar_stations"), null, null,
                    MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
            items.add(item(EPISODES, app.getLocalizedString("main_navbar_podcasts"), null, null,
                    MediaBrowserCompat.MediaItem.FLAG_BROWSABLE));
        } else if (STATIONS.equals(parentId)) {
            // Each station becomes a playable item with an id such as "station:abc"; playMediaItem
            // strips the prefix to find the station again.
            for (StationItem station : app.initFeed.getStations()) {
                items.add(item(STATION_PREFIX + station.getId(), station.getName(), station.getDescription(),
                        station.getLogoUrl(), MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
            }
        } else if (EPISODES.equals(parentId)) {
            // This folder is empty until startOnDemandPlayback has set a playlist, and
            // resetOnDemand empties it again.
            for (AudibleOnDemandItem episode : app.onDemandPlaylist) {
                items.add(item(EPISODE_PREFIX + episode.id, episode.title, episode.show, episode.imageUrl,
                        MediaBrowserCompat.MediaItem.FLAG_PLAYABLE));
            }
        }
        // Any other parentId, including an unknown one, gets (false, empty list) rather than null.
        return new Pair<>(false, items);
    }

    private static MediaBrowserCompat.MediaItem item(String id, String title, String subtitle, String icon, int flags) {
        MediaDescriptionCompat.Builder description = new MediaDescriptionCompat.Builder()
                .setMediaId(id)
                .setTitle(title)
                .setSubtitle(subtitle);
        // Items without a logo or image URL get no icon URI.
        if (icon != null) {
            description.setIconUri(Uri.parse(icon));
        }
        return new MediaBrowserCompat.MediaItem(description.build(), flags);
    }

    @Override
    public void onPlayFromMediaId(Bundle extras, String mediaId) {
        // The extras are ignored; only the media id picks what plays.
        playMediaItem(mediaId);
    }

    /** Plays a station live, or an episode of the playlist from its place in it. */
    @Override
    public void playMediaItem(String mediaId) {
        ListenMainApplication app = app();
        // A null id does nothing. An id with neither prefix also falls through without playing.
        if (mediaId == null) {
            return;
        }
        if (mediaId.startsWith(STATION_PREFIX)) {
            // An unknown station id makes getStation return null, and then nothing changes.
            StationItem station = app.initFeed.getStation(mediaId.substring(STATION_PREFIX.length()));
            if (station != null) {
                // The episode is stopped and onDemandItem cleared first, because togglePlayback
                // and the on-demand getters test onDemandItem; a leftover item would make them act
                // on the episode instead of the live stream.
                app.stopOnDemand();
                app.onDemandItem = null;
                StationManager.getInstance().setCurrentStation(station);
                // Both stream URLs are passed, together with StationManager's current quality
                // choice.
                app.setLiveStream(station.getRootAttribute("name"), station.getDescription(), station.getHqUrl(),
                        station.getLqUrl(), StationManager.getInstance().isHq());
                app.playLive();
            }
        } else if (mediaId.startsWith(EPISODE_PREFIX)) {
            // The episode is matched by id within the current playlist, and the first match wins.
            // The whole playlist is then replayed from that index. startOnDemandPlayback copies
            // the list before replacing onDemandPlaylist, so passing the field itself keeps every
            // item. An id not in the playlist plays nothing.
            String id = mediaId.substring(EPISODE_PREFIX.length());
            for (int i = 0; i < app.onDemandPlaylist.size(); i++) {
                if (id.equals(app.onDemandPlaylist.get(i).id)) {
                    app.startOnDemandPlayback(app.onDemandPlaylist, i);
                    break;
                }
            }
        }
    }

    /** Keeps the car's queue at the episodes being played. */
    @Override
    public void onPlaybackStateChanged() {
        ListenMainApplication app = app();
        ArrayList<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
        // With no episode loaded, the queue is set empty, which clears any earlier episode queue
        // during live play.
        if (app.onDemandItem != null) {
            for (int i = 0; i < app.onDemandPlaylist.size(); i++) {
                AudibleOnDemandItem episode = app.onDemandPlaylist.get(i);
                // Each queue item's id is its playlist index, and its media id uses the same
                // "episode:" form that playMediaItem parses.
                queue.add(new MediaSessionCompat.QueueItem(new MediaDescriptionCompat.Builder()
                        .setMediaId(EPISODE_PREFIX + episode.id)
                        .setTitle(episode.title)
                        .build(), i));
            }
        }
        // The inherited queueState's list is replaced rather than added to, so repeated state
        // changes never duplicate items.
        queueState.items = queue;
    }

    /** The track now playing on the current station, else the station and its description. */
    @Override
    public Pair<String, String> getLiveTitleAndArtist() {
        ListenMainApplication app = app();
        NowPlayingItem nowPlaying = app.getNowPlayingItem();
        // Track details are used only when the now-playing item reports them. Otherwise the
        // station's name is used, and with no current station the result is null.
        if (nowPlaying != null && nowPlaying.hasTrackInfo()) {
            return new Pair<>(nowPlaying.eventSongTitle, nowPlaying.eventSongArtist);
        }
        StationItem station = app.currentStation;
        return station == null ? null : new Pair<>(station.getRootAttribute("name"), station.getDescription());
    }

    @Override
    public String getLiveAlbumArt() {
        // The live art is the current station's logo, or null with no station.
        StationItem station = app().currentStation;
        return station == null ? null : station.getLogoUrl();
    }

    @Override
    public Pair<String, String> getOnDemandTitleAndArtist() {
        ListenMainApplication app = app();
        // Null when no episode is loaded. The episode's description fills the artist line.
        return app.onDemandItem == null ? null : new Pair<>(app.onDemandItem.title, app.onDemandItem.description);
    }

    @Override
    public String getOnDemandAlbumArt() {
        ListenMainApplication app = app();
        return app.onDemandItem == null ? null : app.onDemandItem.imageUrl;
    }

    /** Once start-up has ended, the stations are loaded and the held folder request is answered. */
    @Override
    public void onFrameworkReady() {
        ListenMainApplication app = app();
        // When stations already exist, the held requests run at once. Otherwise the init feed is
        // loaded first, and its observer runs them when the feed reports, whether the load
        // succeeded or failed.
        if (app.initFeed.getStations().length > 0) {
            executePendingOperations();
        } else {
            app.startInitFeed((observable, data) -> executePendingOperations());
        }
    }

    /** The episode's state changed: the session shows its metadata and state anew. */
    @Override
    public void onUpdate(String title, Bitmap artwork, String subtitle, String description, boolean playing, boolean paused) {
        // The callback's arguments are unused, since getCurrentMetadata builds the metadata. The
        // metadata is pushed only when the shared session exists, while the playback state is
        // refreshed either way.
        MediaSessionCompat session = MediaSessionHolder.getInstance(this).mediaSession;
        if (session != null) {
            session.setMetadata(getCurrentMetadata());
        }
        updatePlaybackState();
    }
}
