/*
 * Exercises sign-in and the behaviour that depends on it. Covered cases are a station that
 * requires login, the sign-in reason on the shows page, signing out while on such a station, the
 * sign-in incentive screen and a sign-in deep link. Each flow is meant to start LoginActivity for
 * a result. signIn completes the login page by reading the redirect target of the page's URL over
 * HTTP and reporting it to the WebViewClient. The test then relays RESULT_OK to the screen that
 * asked, as the framework would. The opened helper drains the queue of activities started for a
 * result until it reaches the wanted screen.
 */
package com.bratebex.listen.controller.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bauermedia.key103.R;
import com.bratebex.listen.controller.ListenMainApplication;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.listen.ui.StartProgramTest;
import app.solmelix.BrowserFragment;
import app.solmelix.SettingsFragment;
import app.solmelix.ShowsFragment;
import testsupport.ContentServerRule;

/** Sign-in through the sign-in service's stand-in, and the rules that rest on it. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test in the class, since the login page's URL and the feeds point
        // at this server.
        ContentServerRule.start();
    }

    /** The next screen opened for a result from {@code from} that is {@code screen}; null when none. */
    static ShadowActivity.IntentForResult opened(Activity from, Class<?> screen) {
        // Each call removes an entry from the shadow's queue, so any non-matching screens skipped
        // here are gone for later reads. The method returns null once the queue is empty.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        return null;
    }

    /** Signs in on the open sign-in page as the service's page would, and returns the page. */
    static LoginActivity signIn(Intent intent) throws Exception {
        // Works as follows: build the login page, read the URL its WebView last loaded, fetch that
        // URL without following redirects, and report the Location target through onPageStarted.
        // This is the event the page is expected to treat as a completed sign-in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        WebView web = login.findViewById(R.id.webLogin);
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // With redirects followed, HttpURLConnection would land on the target itself and the
        // Location header would be null.
        connection.setInstanceFollowRedirects(false);
        String done = connection.getHeaderField("Location");
        connection.disconnect();
        shadowOf(web).getWebViewClient().onPageStarted(web, done, null);
        return login;
    }

    @Test
    public void aStationBehindTheLoginPlaysOnceSignedIn() throws Exception {
        MainActivity main = StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_MAIN), "signin-");
        ListenMainApplication app = (ListenMainApplication) main.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // QRK requires login, so changing to it must open LoginActivity for a result and leave the
        // current station unchanged until the result comes back.
        main.changeStation(app.initFeed.getStation("QRK"), null);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1234, request.requestCode);
        assertNotEquals("QRK", app.currentStation.getId());
        assertFalse(app.isLoggedIn());

        LoginActivity login = signIn(request.intent);
        // The info line names the station that the sign-in is for, taken from the intent built by
        // changeStation.
        assertEquals("Sign in to listen to Quarry Rock", ((TextView) login.findViewById(R.id.txtInfo)).getText().toString());
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(app.isLoggedIn());
        // After the page reports its final URL, the application must be signed in with account id
        // 1001, even before any result reaches main.
        assertEquals("1001", app.getAccountUserId());

        // Only the relayed RESULT_OK completes the pending station change. Before this point the
        // current station is still not QRK.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("QRK", app.currentStation.getId());
        // Playback starts asynchronously, so the condition idles the looper in 100 ms steps until
        // isPlaying turns true.
        ContentServerRule.waitFor("the station to play", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return app.isPlaying();
        });
    }

    @Test
    public void theShowsPageSignInGivesItsReason() throws Exception {
        MainActivity main = StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_MAIN), "signin-shows-");
        main.selectTab(2, true);
        // Idles so tab 4's fragment is attached and findable by tag "2" is ready, since the
        // fragment lookup below would otherwise return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((ShowsFragment) main.getSupportFragmentManager().findFragmentByTag("2")).signInClickListener.onClick(null);
        // Uses opened() rather than the next intent, because other screens may have been started
        // for a result before the login page.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened(main, LoginActivity.class).intent).setup().get();
        assertEquals(main.mainApp.getAudioPreviewIncentiveText(), ((TextView) login.findViewById(R.id.txtInfo)).getText().toString());
    }

    @Test
    public void signingOutOnAStationBehindTheLoginMovesToAFreeStation() throws Exception {
        MainActivity main = StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_MAIN), "signout-");
        ListenMainApplication app = (ListenMainApplication) main.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.changeStation(app.initFeed.getStation("QRK"), null);
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        signIn(request.intent);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals("QRK", app.currentStation.getId());

        main.selectTab(4, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((SettingsFragment) main.getSupportFragmentManager().findFragmentByTag("4")).onPositiveClick(null);
        // The first free station has regional versions, so its region picker opens.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // Sign-out completes asynchronously, so the loop polls until some screen is started for a
        // result and keeps the first one found.
        ContentServerRule.waitFor("the sign-out", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next[0] = shadowOf(main).getNextStartedActivityForResult();
            return next[0] != null;
        });
        assertFalse(app.isLoggedIn());
        assertEquals(RegionActivity.class.getName(), next[0].intent.getComponent().getClassName());
        // The picker is asked for HLR, the root station of the regional splits, rather than for
        // one split.
        assertEquals("HLR", next[0].intent.getStringExtra("stationId"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void theSignInIncentiveClosesOnceSignedIn() throws Exception {
        // No main screen is started in this test, so it waits directly for the application's
        // start-up against the server.
        ContentServerRule.awaitStartUp((ListenMainApplication) RuntimeEnvironment.getApplication());
        // As the main screen opens it when the whole app is behind the login.
        LoginSkipActivity incentive = Robolectric.buildActivity(LoginSkipActivity.class).setup().get();
        incentive.findViewById(R.id.btnLogin).performClick();
        ShadowActivity.IntentForResult request = shadowOf(incentive).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(1234, request.requestCode);
        signIn(request.intent);
        // Signing in alone must not close the incentive screen. It finishes only once the login
        // result is delivered to it below.
        assertFalse(incentive.isFinishing());
        shadowOf(incentive).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(incentive.isFinishing());
    }

    @Test
    public void aSignInLinkOpensItsPageOnceSignedInAndAfterThatStraightAway() throws Exception {
        // The link's url query parameter names the page to open after sign-in.
        String link = "listen://login?url=https://help.example.org/account";
        MainActivity main = StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), "signin-link-");
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
        signIn(request.intent);
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Once RESULT_OK is relayed, the linked page must be the BrowserFragment in the content
        // frame.
        assertEquals("https://help.example.org/account", topPage(main));

        // Pops the page so that the second check sees a freshly opened page and not the first one.
        main.getSupportFragmentManager().popBackStackImmediate();
        // Delivering the link again while signed in must open the page without another login
        // screen.
        main.onNewIntent(new Intent().putExtra("url", link));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Drains every screen started for a result and requires that none of them is
        // LoginActivity.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
        }
        assertEquals("https://help.example.org/account", topPage(main));
    }

    /**
     * Returns the URL of the BrowserFragment currently in the content frame, or null when the top
     * fragment is anything else.
     */
    private static String topPage(MainActivity main) {
        Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.lytContentFrame);
        return top instanceof BrowserFragment ? ((BrowserFragment) top).url : null;
    }
}
