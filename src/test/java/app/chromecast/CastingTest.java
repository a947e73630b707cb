package app.chromecast;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.app.MediaRouteChooserDialogFragment;
import androidx.mediarouter.media.MediaRouter;

import com.bauermedia.key103.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.StationItem;
import com.google.android.gms.cast.MediaInfo;
import com.renvolia.framework.chromecast.AimChromecast;
import com.renvolia.framework.chromecast.AimChromecastService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.listen.ui.StartProgramTest;
import castdevice.StandInCastDevice;
import castdevice.StandInRemoteMediaClient;
import contentserver.ContentServer;
import testsupport.ContentServerRule;
import testsupport.PlayServicesShadows;

/**
 * Casting from the started program to the stand-in cast device, with Play services present: the
 * cast button connects, a station and then episodes are cast and driven by the notification's
 * actions (sent to AimChromecastService), and closing the session gives playback back to the phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesShadows.ShadowGoogleApiAvailability.class, PlayServicesShadows.ShadowCastContext.class})
public class CastingTest {

    /** The content server's stand-in, on a copy of its data where the configs enable casting. */
    @BeforeClass
    public static void startServer() throws Exception {
        Path from = Paths.get("stubs/contentserver/data");
        Path data = Files.createTempDirectory("cast-data");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = data.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.write(to, new String(Files.readAllBytes(file), UTF_8)
                            .replace("\"chromecastEnabled\": \"false\"", "\"chromecastEnabled\": \"true\"")
                            .replace("#LIVE_URL#live/HLS-hq.wav", "#BASE_URL#config/HLS.m3u").getBytes(UTF_8));
                }
            }
        }
        // Harbour Light South's stream is an M3U playlist naming a stream URL with a query.
        Files.write(data.resolve("config/HLS.m3u"), "#EXTM3U\n#BASE_URL#streams/HLS.wav?user=1\n".getBytes(UTF_8));
        ContentServer server = new ContentServer(data.toFile());
        server.start();
        System.setProperty("listen.server", server.getBaseUrl());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void castsAStationThenEpisodesUntilTheSessionCloses() throws Exception {
        ListenMainApplication app = (ListenMainApplication) RuntimeEnvironment.getApplication();
        // A user who has seen the cast introduction (its endless pulse would keep the looper busy).
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("googlecast-introOverlayShown", true).commit();
        AimChromecastService service = Robolectric.buildService(AimChromecastService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AimChromecastService.class),
                new ComponentName(app, AimChromecastService.class), service.onBind(null));
        MainActivity main = StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_MAIN), "cast-");
        AimChromecast cast = AimChromecast.getInstance();
        assertTrue(cast.isAvailable());
        assertTrue(((ChromecastPlayer) cast).castDevicesPresent);

        // The cast button's chooser lists the device; choosing it connects a session.
        MediaRouteButton button = (MediaRouteButton) main.toolbar.getMenu().findItem(R.id.media_route_menu_item).getActionView();
        button.performClick();
        idle();
        MediaRouteChooserDialogFragment chooser = (MediaRouteChooserDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android.support.v7.mediarouter:MediaRouteChooserDialogFragment");
        assertNotNull(chooser);
        ListView routes = chooser.getDialog().findViewById(androidx.mediarouter.R.id.mr_chooser_list);
        assertEquals(1, routes.getCount());
        routes.performItemClick(routes.getChildAt(0), 0, 0);
        idle();
        assertTrue(cast.isConnected());
        StandInRemoteMediaClient device = (StandInRemoteMediaClient) PlayServicesShadows.ShadowCastContext.device
                .sessionManager.getCurrentCastSession().getRemoteMediaClient();

        // Choosing a station (as a station tap does) casts it; the phone does not play it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        StationItem station = Arrays.stream(app.initFeed.getStations()).filter(StationItem::isLocationSet).findFirst().get();
        main.changeStation(station, null);
        idle();
        assertEquals(station.getHqUrl(), device.getMediaInfo().getContentId());
        assertEquals(MediaInfo.STREAM_TYPE_LIVE, device.getMediaInfo().getStreamType());
        assertTrue(device.isPlaying());
        assertFalse(app.isPlaying());
        // A station whose stream is an M3U playlist is cast as the stream the playlist names.
        main.changeStation(app.initFeed.getStation("HLS"), null);
        ContentServerRule.waitFor("the playlist's stream to be cast", () -> {
            idle();
            return device.getMediaInfo().getContentId().endsWith("/streams/HLS.wav?user=1");
        });
        main.changeStation(station, null);
        idle();

        // The notification's actions on the live stream: play/pause stops and starts it.
        send(service, "STOP");
        assertFalse(device.isPlaying());
        send(service, "PLAY_PAUSE");
        assertTrue(device.isPlaying());
        send(service, "PLAY_PAUSE");
        assertFalse(device.isPlaying());
        send(service, "PLAY");
        assertTrue(device.isPlaying());

        // Episodes are cast in their place; the actions pause, seek and step through them, and
        // the next one follows when an episode ends.
        app.startOnDemandPlayback(Arrays.asList(episode("1001"), episode("1002")), 0);
        idle();
        assertEquals(episode("1001").mediaUrl, device.getMediaInfo().getContentId());
        assertTrue(device.isPlaying());
        send(service, "PAUSE_ONDEMAND");
        assertTrue(device.isPaused());
        send(service, "PLAY_PAUSE");
        assertTrue(device.isPlaying());
        send(service, "FORWARD");
        assertTrue(device.getApproximateStreamPosition() >= 30000);
        send(service, "REWIND");
        assertTrue(device.getApproximateStreamPosition() < 30000);
        send(service, "NEXT");
        assertEquals(episode("1002").mediaUrl, device.getMediaInfo().getContentId());
        send(service, "PREVIOUS");
        assertEquals(episode("1001").mediaUrl, device.getMediaInfo().getContentId());
        device.finishMedia();
        idle();
        assertEquals(episode("1002").mediaUrl, device.getMediaInfo().getContentId());
        assertFalse(app.isPlaying());

        // Closing ends the session; the play bar then plays on the phone again.
        send(service, "CLOSE");
        assertFalse(cast.isConnected());
        assertFalse(device.isPlaying());
        assertTrue(MediaRouter.getInstance(app).getSelectedRoute().isDefault());
        main.findViewById(R.id.btnPlayerPlayStop).performClick();
        ContentServerRule.waitFor("the station to play on the phone", () -> {
            idle();
            return app.isPlaying();
        });
    }

    static void send(AimChromecastService service, String action) {
        service.onStartCommand(new Intent("com.renvolia.framework.chromecast.action." + action), 0, 1);
        idle();
    }

    static AudibleOnDemandItem episode(String id) {
        AudibleOnDemandItem item = new AudibleOnDemandItem();
        item.id = id;
        item.title = "Episode " + id;
        item.mediaUrl = System.getProperty("listen.server") + "streams/ep-" + id + ".wav";
        return item;
    }
}
