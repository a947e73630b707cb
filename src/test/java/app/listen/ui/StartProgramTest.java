/*
 * Starts the app the way a user does: the content server first, then the launcher activity, whose
 * next started intent has to be MainActivity. The shared helpers are used by other test classes as
 * well. startThroughLauncher binds the player services, starts the manifest's content providers,
 * accepts the consent message when asked to, and saves the launcher, consent and main screens as
 * PNGs through save. The tests then check the initial state, the home page's ad row, and a deep
 * link that selects a tab.
 */
package app.listen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.DeepLinkManager;
import com.bratebex.listen.model.PageItemType;
import com.bauermedia.key103.R;
import com.renvolia.framework.player.OnDemandService;
import com.renvolia.framework.player.StreamingService;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.solmelix.HomeFragment2;
import ic.c_2;
import testsupport.ContentServerRule;

/**
 * The program's start: the content server's stand-in, then the launcher, through init to the main
 * screen. Each screen it shows is saved as a PNG under target/screens. This is also the start
 * command (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgramTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServerRule.start();
    }

    public static void save(Activity activity, String name) throws Exception {
        // The decor view is measured and laid out at a fixed 1080 × 1920 before drawing, so each
        // saved image has the same size and all views have bounds.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // mkdirs returns false when the directory already exists; the result is ignored because
        // either way the file can be written.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Starts the launcher with the intent and follows it to the main screen, saving each screen;
     * the consent message there is accepted.
     */
    public static MainActivity startThroughLauncher(Intent launch, String prefix) throws Exception {
        return startThroughLauncher(launch, prefix, true);
    }

    /** The consent message's button with the text, or null when no such button shows. */
    public static View consentButton(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // When several views carry the text, the first one found in the view tree is taken.
        return found.isEmpty() ? null : found.get(0);
    }

    /** As above; with acceptConsent false the consent message is left showing. */
    public static MainActivity startThroughLauncher(Intent launch, String prefix, boolean acceptConsent) throws Exception {
        ListenMainApplication app = (ListenMainApplication) RuntimeEnvironment.getApplication();
        // The host: the player services the screens bind to.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, StreamingService.class),
                new ComponentName(app, StreamingService.class),
                Robolectric.buildService(StreamingService.class).create().get().binder);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, OnDemandService.class),
                new ComponentName(app, OnDemandService.class),
                Robolectric.buildService(OnDemandService.class).create().get().binder);
        // The manifest's providers, which Robolectric starts only when asked (Picasso's gives it its context,
        // Firebase's makes the default FirebaseApp).
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class);
        // setup() takes the launcher through create, start and resume, which begins its start-up.
        SessionProvider launcher = Robolectric.buildActivity(SessionProvider.class, launch).setup().get();
        save(launcher, prefix + "1-launcher");
        Intent[] next = new Intent[1];
        ContentServerRule.waitFor("the main screen to be opened", () -> {
            // The clock advances by 100 ms on each poll so that the launcher's delayed steps can
            // fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next[0] = shadowOf(launcher).getNextStartedActivity();
            return next[0] != null;
        });
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The launcher's intent is replayed into a new MainActivity, carrying any extras or data,
        // such as a deep link, that it passed on.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The consent message may not show, for example if it was accepted in an earlier test, so
        // the click happens only when the button exists. It is looked up again for the click after
        // the screen is saved.
        if (acceptConsent && consentButton(main, "Accept all") != null) {
            save(main, prefix + "2-consent");
            consentButton(main, "Accept all").performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        save(main, prefix + "2-main");
        return main;
    }

    @Test
    public void launcherGoesThroughInitToTheMainScreen() throws Exception {
        // Cleared first so that the non-null check below proves this start made an interstitial
        // request.
        c_2.lastRequest = null;
        MainActivity main = startThroughLauncher(new Intent(Intent.ACTION_MAIN), "");
        ListenMainApplication app = (ListenMainApplication) main.getApplication();
        assertNotNull(app.currentStation);
        // The content server's init feed holds three stations.
        assertEquals(3, app.initFeed.getStations().length);
        assertEquals(0, main.currentTab);
        // The interstitial was asked for with the app's ad unit (the ad service answered no fill).
        assertNotNull(c_2.lastRequest);
    }

    @Test
    public void homeLaysItsAdSlot() throws Exception {
        MainActivity main = startThroughLauncher(new Intent(Intent.ACTION_MAIN), "ads-");
        int[] row = {-1};
        ContentServerRule.waitFor("an ad slot on home", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            HomeFragment2 home = HomeFragment2.instance;
            // The loop leaves row[0] at the last AD or AD_NO_BLOCKS position in the list. It is
            // not reset between polls, so once a slot is found the wait ends.
            for (int i = 0; home != null && home.adapter != null && i < home.adapter.items.size(); i++) {
                PageItemType type = home.adapter.items.get(i).type;
                row[0] = type == PageItemType.AD || type == PageItemType.AD_NO_BLOCKS ? i : row[0];
            }
            return row[0] >= 0;
        });
        // Scrolling brings that row into the laid-out range; otherwise
        // findViewHolderForAdapterPosition could return null.
        HomeFragment2.instance.listView.scrollToPosition(row[0]);
        save(main, "ads-3-home");
        assertEquals(R.id.lytAd, HomeFragment2.instance.listView.findViewHolderForAdapterPosition(row[0]).itemView.getId());
    }

    @Test
    public void aDeepLinkGivenToTheLauncherOpensItsTab() throws Exception {
        MainActivity main = startThroughLauncher(new Intent(Intent.ACTION_VIEW, Uri.parse("listen://stations")), "link-");
        assertEquals(1, main.currentTab);
        assertFalse(DeepLinkManager.getInstance().hasLink());
    }
}
