/*
 * Starts the program and plays the first episode of "Harbour Stories" from its episode feed, then
 * opens the full-screen NowPlayingActivity and the OnDemandMoreActivity options from it.
 * awaitState records the player's reported states through an audio event listener and waits until
 * the wanted state shows up. One test checks the episode list, replay after the end, and "View
 * all" returning to the show page on the main screen. The other checks the options screen's title,
 * the sign-in request on subscribing, and the sleep-timer screen.
 */
package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bauermedia.key103.R;
import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.SolmelixFeed;
import com.renvolia.framework.player.StreamingApplication;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.listen.support.ListenUrls;
import app.listen.ui.StartProgramTest;
import app.solmelix.ShowSolmelixFragment;
import testsupport.ContentServerRule;

/** The screens over what plays: the full-screen player and the episode options. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServerRule.start();
    }

    /**
     * Advances the main looper by 100 ms; every wait below calls it first so that posted work and
     * callbacks run.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Starts the program and plays the first episode of a show, as its show page does. */
    static MainActivity playAnEpisode(String prefix) throws Exception {
        // The prefix passed in distinguishes each test's program start.
        MainActivity main = StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_MAIN), prefix);
        ListenMainApplication app = (ListenMainApplication) main.getApplication();
        // The show must be in app.showsFeed before its episode feed url can be built from it.
        ContentServerRule.waitFor("the shows", () -> {
            idle();
            return app.showsFeed.getShowItemByName("Harbour Stories") != null;
        });
        SolmelixFeed episodes = new SolmelixFeed();
        // Sets the feed url and starts the feed inside await, so the episodes are loaded before
        // the first one is read below.
        ContentServerRule.await(episodes, () -> {
            episodes.setUrl(ListenUrls.getShowSolmelixUrl(app.showsFeed.getShowItemByName("Harbour Stories")));
            episodes.startFeed();
        });
        // Plays the first episode, as its show page would, and waits for the player to report
        // PLAYING.
        app.playAudible(episodes.getAllSolmelix().get(0));
        awaitState(app, StreamingApplication.PlayerState.PLAYING);
        return main;
    }

    /** Waits for the player to report the state (the stand-in's episodes last only a second). */
    static void awaitState(ListenMainApplication app, StreamingApplication.PlayerState state) throws Exception {
        // The listener fills the list and the wait reads it, possibly on different threads, so a
        // copy-on-write list is used. Only states reported after this call are seen.
        List<StreamingApplication.PlayerState> states = new CopyOnWriteArrayList<>();
        app.addAudioEventListener(event -> states.add(event.state));
        ContentServerRule.waitFor("the player to report " + state, () -> {
            idle();
            return states.contains(state);
        });
    }

    @Test
    public void nowPlayingListsTheShowsEpisodesAndControlsPlayback() throws Exception {
        MainActivity main = playAnEpisode("nowplaying-");
        ListenMainApplication app = (ListenMainApplication) main.getApplication();
        main.findViewById(R.id.btnNowPlaying).performClick();
        // SignInTest.opened finds the NowPlayingActivity that main started for a result; its
        // request code is checked next.
        ShadowActivity.IntentForResult request = SignInTest.opened(main, NowPlayingActivity.class);
        assertEquals(1238, request.requestCode);

        NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class, request.intent).setup().get();
        // Counts only the adapter's AUDIBLE items, so headers and other rows are not included; the
        // show has 6 episodes.
        ContentServerRule.waitFor("the show's episodes", () -> {
            idle();
            int episodes = 0;
            for (PageItem item : nowPlaying.solmelixAdapter.items) {
                episodes += item.type == PageItemType.AUDIBLE ? 1 : 0;
            }
            return episodes == 6;
        });
        assertEquals(View.VISIBLE, nowPlaying.findViewById(R.id.lytPodcastControls).getVisibility());
        // The stand-in's episodes last a second: once it has ended, the play button plays it again.
        ContentServerRule.waitFor("the episode to end", () -> {
            idle();
            return app.playerState == StreamingApplication.PlayerState.STOPPED;
        });
        nowPlaying.findViewById(R.id.btnPodcastPlayerPlayStop).performClick();
        // A new PLAYING report after STOPPED shows that the button started playback again.
        awaitState(app, StreamingApplication.PlayerState.PLAYING);

        // "View all" goes back to the main screen, which opens the show.
        nowPlaying.solmelixAdapter.viewAllClickListener.onClick(null);
        assertTrue(nowPlaying.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(nowPlaying).getResultCode());
        // Delivers the finished screen's result intent to main under the original request.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(nowPlaying).getResultIntent());
        ContentServerRule.waitFor("the show's page", () -> {
            idle();
            Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.lytContentFrame);
            // Waits until the content frame's top fragment is the show page for "Harbour Stories".
            return top instanceof ShowSolmelixFragment && ((ShowSolmelixFragment) top).show.title.equals("Harbour Stories");
        });
    }

    @Test
    public void theEpisodeOptionsOpenFromNowPlaying() throws Exception {
        MainActivity main = playAnEpisode("odmore-");
        main.findViewById(R.id.btnNowPlaying).performClick();
        NowPlayingActivity nowPlaying = Robolectric.buildActivity(NowPlayingActivity.class,
                SignInTest.opened(main, NowPlayingActivity.class).intent).setup().get();
        nowPlaying.findViewById(R.id.btnMore).performClick();
        // The more button starts OnDemandMoreActivity, which is then built from that same intent.
        Intent intent = shadowOf(nowPlaying).getNextStartedActivity();
        assertEquals(OnDemandMoreActivity.class.getName(), intent.getComponent().getClassName());

        OnDemandMoreActivity options = Robolectric.buildActivity(OnDemandMoreActivity.class, intent).setup().get();
        assertEquals("Harbour Stories", ((TextView) options.findViewById(R.id.txtTitle)).getText().toString());
        // Signed out, subscribing asks for the sign-in first.
        options.findViewById(R.id.txtSubscription).performClick();
        assertEquals(1234, SignInTest.opened(options, LoginActivity.class).requestCode);
        // The sleep-timer entry closes the options and starts SleepActivity.
        options.findViewById(R.id.txtSleepTimer).performClick();
        assertTrue(options.isFinishing());
        assertEquals(SleepActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
    }
}
