/*
 * Checks which screen the launcher opens when start-up fails. Before the class runs, the app's
 * server is pointed at a local port where nothing listens. nextScreen pumps the main looper until
 * the launcher starts an activity and returns that activity's class name. One test removes the
 * active network before re-running initialisation; the other lets the launcher start against the
 * unreachable server.
 */
package app.listen.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.NoDataActivity;
import com.bratebex.listen.controller.activity.NoInternetActivity;

import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.ContentServerRule;

/** The launcher when the start-up fails: no network, or no server to answer. */
@RunWith(RobolectricTestRunner.class)
public class LauncherFailuresTest {

    @BeforeClass
    public static void pointAtAServerThatIsGone() throws Exception {
        // Port 0 makes the system pick a free port; the socket closes at the end of the try block,
        // so later connections to that port find nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("listen.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }

    @AfterClass
    public static void clearServer() {
        System.clearProperty("listen.server");
    }

    private static String nextScreen(SessionProvider launcher, long millis) throws Exception {
        // A one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        ContentServerRule.waitFor("the launcher to open a screen", millis, () -> {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the intent it returns, so it is held here rather
            // than read again afterwards.
            next[0] = shadowOf(launcher).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0].getComponent().getClassName();
    }

    @Test
    public void noNetworkOpensTheNoInternetScreen() throws Exception {
        ListenMainApplication app = (ListenMainApplication) RuntimeEnvironment.getApplication();
        // The first start-up is allowed to finish before the network is removed, so the run that
        // follows is the one under test.
        ContentServerRule.awaitStartUp(app);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Resetting the flag makes initialise go through start-up again instead of treating the
        // app as already set up.
        app.initialised = false;
        SessionProvider launcher = Robolectric.buildActivity(SessionProvider.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        app.initialise(0, app.getPackageName());
        // The start-up waits about ten seconds for a connection.
        assertEquals(NoInternetActivity.class.getName(), nextScreen(launcher, 20_000));
    }

    @Test
    public void aFailedStartUpOpensTheNoDataScreen() throws Exception {
        // No network change here, so start-up reaches the unreachable server and fails; the wait
        // is shorter than the ten seconds allowed for a connection.
        SessionProvider launcher = Robolectric.buildActivity(SessionProvider.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertEquals(NoDataActivity.class.getName(), nextScreen(launcher, 10_000));
    }
}
