/*
 * Drives two viewability trackers through fixed sequences of calls and checks the exact calls
 * recorded on each session's publisher. The audio test builds its tracker through
 * CylalixTrackerFactory and fires playback events before and after startTracking2. It then
 * compares the recorded calls with their JSON arguments removed, and checks a few payloads by
 * index. The video test sets player states before and after startTracking and idles the main
 * looper before reading. Both read tracker.getAdSession().publisher.events, so every index
 * asserted depends on the order in which calls were recorded.
 */
package cylalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import adsession.AdSessionStatePublisher;
import adsession.Partner;
import adsession.VerificationScriptResource;

import com.ad.core.video.AdVideoView;
import com.google.android.gms.internal.ads.gk0;
import com.obleno.common.video.AdVideoState;
import com.obleno.obfuscated.interaction.InteractionType;
import com.obleno.obfuscated.session.AdType;
import com.obleno.obfuscated.trackerevents.CompleteCoroutine;
import com.obleno.obfuscated.trackerevents.ErrorCoroutine;
import com.obleno.obfuscated.trackerevents.FirstQuartileCoroutine;
import com.obleno.obfuscated.trackerevents.ImpressionCoroutine;
import com.obleno.obfuscated.trackerevents.LoadedCoroutine;
import com.obleno.obfuscated.trackerevents.MidpointCoroutine;
import com.obleno.obfuscated.trackerevents.PauseCoroutine;
import com.obleno.obfuscated.trackerevents.ResumeCoroutine;
import com.obleno.obfuscated.trackerevents.ShutDownCoroutine;
import com.obleno.obfuscated.trackerevents.SkipCoroutine;
import com.obleno.obfuscated.trackerevents.StartCoroutine;
import com.obleno.obfuscated.trackerevents.ThirdQuartileCoroutine;
import com.obleno.obfuscated.trackerevents.UserInteractionCoroutine;
import com.obleno.obfuscated.trackerevents.VolumeChangeCoroutine;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import omidstate.OmidSessionRegistry;
import viewability.OmsdkVideoTrackerImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An audio ad's viewability tracker reports its session and events to the OM SDK's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CylalixTrackerTest {

    @Test
    public void reportsTheAdsEventsOnceItsSessionStartsAndEndsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<VerificationScriptResource> scripts = new ArrayList<>();
        scripts.add(new VerificationScriptResource("vendor", new URL("https://verification.example/omid.js"), "ad=coffee-30"));
        CylalixTracker tracker = new CylalixTrackerFactory(
                new gk0(app, new Partner("Obleno", "1.0"), new CustomClickWrapper("https://listen.example/station")), AdType.AUDIO)
                .createTracker(scripts, new MediaDuration(30f));
        // Each published call is kept here as one string, name plus arguments, in the order it was
        // made.
        AdSessionStatePublisher publisher = tracker.getAdSession().publisher;

        // An interaction before the session starts waits for it.
        new UserInteractionCoroutine(tracker, InteractionType.CLICK).execute();
        // No entry yet, so the click is held and not dropped; it appears later in the expected
        // list.
        assertTrue(publisher.events.isEmpty());
        tracker.startTracking2();
        new ImpressionCoroutine(tracker).execute();
        // The second impression records nothing: the expected list holds a single
        // publishImpressionEvent().
        new ImpressionCoroutine(tracker).execute();
        // The 10.0 comes back as skipOffset 10 in the loaded payload asserted at index 3.
        new LoadedCoroutine(tracker, 10.0, true).execute();
        new StartCoroutine(tracker, 30.0, 1f).execute();
        new FirstQuartileCoroutine(tracker).execute();
        new PauseCoroutine(tracker).execute();
        new ResumeCoroutine(tracker).execute();
        new MidpointCoroutine(tracker).execute();
        new VolumeChangeCoroutine(tracker, 0f).execute();
        new ThirdQuartileCoroutine(tracker).execute();
        new SkipCoroutine(tracker).execute();
        new CompleteCoroutine(tracker).execute();
        // The message is passed on as the second argument of error(...), with "generic" as the
        // first.
        new ErrorCoroutine(tracker, "stalled").execute();
        // Shutting down publishes finishSession() and takes the session out of
        // OmidSessionRegistry's active set.
        new ShutDownCoroutine(tracker).execute();

        // The pattern strips an optional comma and the braced JSON argument, so
        // publishMediaEvent("pause",{...}) compares as publishMediaEvent("pause"). Because .* is
        // greedy, everything from the first brace to the last is removed.
        List<String> calls = publisher.events.stream().map(e -> e.replaceAll(",?\\{.*\\}", "")).collect(Collectors.toList());
        // The held click is published right after startSession() and ahead of the impression.
        assertEquals(List.of("startSession()", "publishMediaEvent(\"adUserInteraction\")", "publishImpressionEvent()",
                "publishLoadedEvent()", "publishMediaEvent(\"start\")", "publishMediaEvent(\"firstQuartile\")",
                "publishMediaEvent(\"pause\")", "publishMediaEvent(\"resume\")", "publishMediaEvent(\"midpoint\")",
                "publishMediaEvent(\"volumeChange\")", "publishMediaEvent(\"thirdQuartile\")", "publishMediaEvent(\"skipped\")",
                "publishMediaEvent(\"complete\")", "error(\"generic\",\"stalled\")", "finishSession()"), calls);
        // Entry 0 is startSession(), whose recorded arguments carry the verification script's URL.
        assertTrue(publisher.events.get(0), publisher.events.get(0).contains("verification.example"));
        // Entry 1 is the held click, with its interaction type written as lowercase "click".
        assertTrue(publisher.events.get(1), publisher.events.get(1).contains("{\"interactionType\":\"click\"}"));
        assertEquals("publishLoadedEvent({\"skippable\":true,\"skipOffset\":10,\"autoPlay\":true,\"position\":\"standalone\"})", publisher.events.get(3));
        assertFalse(OmidSessionRegistry.instance.activeSessions.contains(tracker.getAdSession()));

        // A finished session takes no more errors.
        assertThrows(IllegalStateException.class, () -> new ErrorCoroutine(tracker, "late").execute());
    }

    @Test
    public void aVideoAdsPlayerStatesArePublishedOnceItsViewsSessionStarts() {
        Application app = RuntimeEnvironment.getApplication();
        OmsdkVideoTrackerImpl tracker = new OmsdkVideoTrackerImpl(
                new gk0(app, new Partner("Obleno", "1.0"), new CustomClickWrapper(null)), new ArrayList<>(), new AdVideoView(app));

        tracker.updatePlayerState(AdVideoState.FULLSCREEN);
        tracker.startTracking();
        tracker.updatePlayerState(AdVideoState.FULLSCREEN);
        tracker.updatePlayerState(AdVideoState.NORMAL);
        // Idling runs whatever is posted to the main looper, so those calls are recorded before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<String> calls = tracker.getAdSession().publisher.events;
        // Exactly three entries. The last two are the states set after startTracking, in the order
        // they were set.
        assertEquals(calls.toString(), 3, calls.size());
        assertEquals("publishMediaEvent(\"playerStateChange\",{\"state\":\"fullscreen\"})", calls.get(1));
        assertEquals("publishMediaEvent(\"playerStateChange\",{\"state\":\"normal\"})", calls.get(2));
    }
}
