/*
 * Drives the main activity through its tabs under Robolectric, with ContentServerRule.start run
 * once for the whole class. Each test starts MainActivity through StartProgramTest's launcher
 * helper and picks a tab with selectTab. It then pumps the main looper in 100 ms steps until the
 * tab's fragment shows what the test expects. In every test here, that fragment's tag is the
 * number passed to selectTab. The tests cover the stations and shows lists, the autoplay switch's
 * stored value, the sign-out dialog across recreation, the back stack when a tab is reselected,
 * and a web deep link.
 */
package app.solmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.StationListItem;
import com.bauermedia.key103.R;

import app.listen.ui.StartProgramTest;
import app.ui.MessageDialogFragment;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testsupport.ContentServerRule;

/** The main screen's tabs, from the program's start against the content server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServerRule.start();
    }

    static MainActivity start() throws Exception {
        return StartProgramTest.startThroughLauncher(new Intent(Intent.ACTION_MAIN), "tabs-");
    }

    /**
     * Advances the paused main looper by 100 ms of simulated time, running whatever was posted up
     * to then; polls call it on every pass because feeds land later than one step.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void stationsTabListsTheStations() throws Exception {
        MainActivity main = start();
        main.selectTab(1, true);
        // Cleared and refilled on each poll, so a pass only sees the rows present at that moment.
        Set<String> codes = new HashSet<>();
        // The rows come from the tab's own feed (not the list it starts from), well before its
        // 15 s refresh: its first load lands before the tab resumes, behind the slide-in.
        ContentServerRule.waitFor("the stations to be listed", () -> {
            idle();
            // On early passes the fragment or its adapter can still be null; the set then stays
            // empty and the condition is false.
            StationsFragment f = (StationsFragment) main.getSupportFragmentManager().findFragmentByTag("1");
            codes.clear();
            if (f != null && f.stationsAdapter != null) {
                for (PageItem item : f.stationsAdapter.items) {
                    for (StationListItem own : f.stationsFeed.getStations()) {
                        // A row counts only when it is a STATION row holding the very same object
                        // (reference equality) as an entry of the fragment's own stationsFeed, so
                        // equal-looking rows from another list do not satisfy the check.
                        if (item.type == PageItemType.STATION && item.station == own) {
                            codes.add(own.stationCode);
                        }
                    }
                }
            }
            return codes.contains("HLR") && codes.contains("MTR");
        });
        // After the list has loaded, the selection must still be tab 1.
        assertEquals(1, main.currentTab);
    }

    @Test
    public void showsTabListsTheShows() throws Exception {
        MainActivity main = start();
        main.selectTab(2, true);
        Set<String> titles = new HashSet<>();
        ContentServerRule.waitFor("the shows to be listed", () -> {
            idle();
            ShowsFragment f = (ShowsFragment) main.getSupportFragmentManager().findFragmentByTag("2");
            titles.clear();
            if (f != null && f.adapter != null) {
                for (PageItem item : f.adapter.items) {
                    // Rows are matched by whether they carry a show, not by their type; rows
                    // without one are skipped.
                    if (item.show != null) {
                        titles.add(item.show.title);
                    }
                }
            }
            return titles.contains("Harbour Stories") && titles.contains("Meadow Science Hour");
        });
        assertEquals(2, main.currentTab);
    }

    @Test
    public void autoplaySwitchInSettingsWritesThePreference() throws Exception {
        MainActivity main = start();
        // Tab 4 is the settings fragment; one idle lets it build rootView before the switch is
        // looked up.
        main.selectTab(4, true);
        idle();
        SettingsFragment f = (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag("4");
        SwitchCompat autoplay = (SwitchCompat) f.rootView.findViewById(R.id.swiAutoplay);
        // On a fresh start the switch is checked; one click must uncheck it and store 2 under
        // "autoplay" in "AppPreferences", while a missing key reads as 0 and fails.
        assertTrue(autoplay.isChecked());
        autoplay.performClick();
        idle();
        assertFalse(autoplay.isChecked());
        SharedPreferences stored = main.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        assertEquals(2, stored.getInt("autoplay", 0));
    }

    @Test
    public void theLogoutDialogSurvivesRecreationAndStillSignsOut() throws Exception {
        // Signing in comes before the activity starts; the last assertion checks that "userIdv9"
        // is gone from PagesTest.prefs().
        PagesTest.signIn();
        MainActivity main = start();
        main.selectTab(4, true);
        idle();
        SettingsFragment f = (SettingsFragment) main.getSupportFragmentManager().findFragmentByTag("4");
        // The button opens the confirmation dialog, which is found later under the tag
        // "LogoutCheckDialog".
        f.rootView.findViewById(R.id.btnAccountLogout).performClick();
        idle();
        // Recreation replaces the activity, so the dialog must be restored into the new instance's
        // fragment manager; the old main no longer holds it.
        main.recreate();
        idle();
        // The new instance (onCreate skips its own setup: the old one's onDestroy cleared running).
        MainActivity again = (MainActivity) ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(Stage.RESUMED).stream().filter(a -> a instanceof MainActivity).findFirst().get();
        MessageDialogFragment dlg = (MessageDialogFragment) again.getSupportFragmentManager()
                .findFragmentByTag("LogoutCheckDialog");
        // The restored fragment must have rebuilt its AlertDialog, with the same title and
        // message, and its positive button must still carry out the sign-out.
        AlertDialog shown = (AlertDialog) dlg.getDialog();
        assertEquals("Sign out", shadowOf(shown).getTitle().toString());
        assertEquals("Do you want to sign out?", shadowOf(shown).getMessage().toString());
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(PagesTest.prefs().contains("userIdv9"));
    }

    @Test
    public void switchingTabsKeepsOneRootAndTappingTheTabAgainClosesItsPages() throws Exception {
        MainActivity main = start();
        main.selectTab(1, true);
        idle();
        main.selectTab(2, true);
        idle();
        // Going from tab 1 to tab 2 leaves a single entry, so a tab replaces the root rather than
        // stacking on it.
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        // Clicks the first view in the shows fragment tagged with a SHOW item; opening it pushes a
        // page, making two entries.
        PagesTest.waitForView(main, "the show in the shows tab", ShowsFragment.class, v -> v.getTag() instanceof PageItem
                && ((PageItem) v.getTag()).type == PageItemType.SHOW).performClick();
        ContentServerRule.waitFor("the show page", () -> {
            idle();
            return main.getSupportFragmentManager().getBackStackEntryCount() == 2;
        });
        // Selecting the current tab again must pop its pages at once: no idle runs before the
        // count drops back to 1 and the frame shows ShowsFragment.
        main.selectTab(2, true);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.lytContentFrame) instanceof ShowsFragment);
    }

    @Test
    public void aWebLinkOpensThePageInTheBrowser() throws Exception {
        MainActivity main = StartProgramTest.startThroughLauncher(
                new Intent(Intent.ACTION_VIEW, Uri.parse("listen://web?url=https://help.example.org/faq")), "web-");
        // A one-element array, so the lambda can store the fragment it finds.
        BrowserFragment[] browser = new BrowserFragment[1];
        ContentServerRule.waitFor("the web page to be opened", () -> {
            idle();
            Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.lytContentFrame);
            browser[0] = top instanceof BrowserFragment ? (BrowserFragment) top : null;
            return browser[0] != null;
        });
        // The browser fragment's url must equal the url query parameter of the deep link exactly.
        assertEquals("https://help.example.org/faq", browser[0].url);
    }
}
