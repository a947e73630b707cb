/*
 * Drives pages and dialogs reached from the main screen through real taps, after starting the app
 * with TabsTest.start() against the content server. waitForView keeps idling and laying the window
 * out at 1080 × 1920 until a visible view matching a predicate appears under a fragment of the
 * given class, and most steps click what it returns. The helpers signIn and prefs write the app's
 * preferences directly to put it in a signed-in or rate-prompt state. The two resume tests share
 * playTheEpisodeSavedAt, which stores a playback position and then taps the episode, so that the
 * player's pending seek can be checked.
 */
package app.solmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.controller.activity.MainActivity;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.ListeningManager;
import com.bratebex.listen.model.PageItem;
import com.bratebex.listen.model.PageItemType;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bauermedia.key103.R;

import app.home.AudibleRowHolder;
import app.home.SearchResultsAdapter;
import app.player.OnDemandDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import testsupport.ContentServerRule;

/** Pages and dialogs opened from the main screen: a show page, search, My list's sort, rating. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServerRule.start();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
    }

    /** The first shown view under root that matches. */
    static View find(View root, Predicate<View> match) {
        // A match counts only when isShown() is true, which needs the view and all its ancestors
        // to be visible and attached. A hidden match is skipped, but its children are still
        // searched.
        if (match.test(root) && root.isShown()) {
            return root;
        }
        // Depth-first in child order: the first shown match is returned, with a parent checked
        // before its children.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits, laying the screen out, for a shown view under the fragment's view that matches. */
    static View waitForView(MainActivity main, String what, Class<? extends Fragment> in, Predicate<View> match)
            throws InterruptedException {
        View[] found = new View[1];
        ContentServerRule.waitFor(what, () -> {
            TabsTest.idle();
            View root = main.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            // Fragments are checked in the manager's order, and once a view is found the rest are
            // skipped. Only fragments of the requested class whose view exists are searched.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (found[0] == null && in.isInstance(f) && f.getView() != null) {
                    found[0] = find(f.getView(), match);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static Predicate<View> text(String text) {
        return v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text);
    }

    static void signIn() {
        // Storing a token and user id is what the app reads as being signed in; commit() writes
        // synchronously, so the state is in place before start.
        prefs().edit().putString("xAuthorization", "token-1").putString("userIdv9", "user-1").commit();
    }

    @Test
    public void aShowPageListsItsEpisodesAndSubscribingPutsItInMyList() throws Exception {
        signIn();
        MainActivity main = TabsTest.start();
        main.selectTab(2, true);
        // The show's tile in the grid of all shows (it opens the page with its enter transition).
        waitForView(main, "the show in the shows tab", ShowsFragment.class, v -> v.getTag() instanceof PageItem
                && ((PageItem) v.getTag()).type == PageItemType.SHOW
                && "Harbour Stories".equals(((PageItem) v.getTag()).show.title)).performClick();
        // The page shows its episodes once the show's feed has loaded, so an episode title on it
        // proves the list is filled.
        waitForView(main, "the episodes", ShowSolmelixFragment.class, text("Harbour Stories S2E3"));
        // Tapping an episode's row opens its preview (with the show's image) over the page.
        waitForView(main, "the episode's row", ShowSolmelixFragment.class, v -> v.getId() == R.id.lytButton
                && v.getTag() instanceof AudibleOnDemandItem).performClick();
        waitForView(main, "the episode's preview", EpisodePreviewDialog.class, v -> v.getId() == R.id.btnPlay);
        // The info line counts as filled once it holds the " • " separator between date and
        // duration.
        waitForView(main, "the preview's date and duration", EpisodePreviewDialog.class, v -> v.getId() == R.id.txtInfo
                && ((TextView) v).getText().toString().contains(" • "));
        waitForView(main, "the subscribe button", ShowSolmelixFragment.class, v -> v.getId() == R.id.btnSubscribe).performClick();
        main.selectTab(3, true);
        waitForView(main, "the My list pager", MyListFragment.class, v -> v.getId() == R.id.pgrMyList);
        // Page 1 of the My list pager holds the subscriptions.
        MyListFragment.instance.pager.setCurrentItem(1, false);
        waitForView(main, "the subscribed show's episode in My list", SubscriptionsFragment.class, text("Harbour Stories S2E3"));
    }

    @Test
    public void anEpisodeOfTheHomeContinueListeningRowOpensItsPreviewAndPlayOpensItsShow() throws Exception {
        signIn();
        MainActivity main = TabsTest.start();
        ListenMainApplication app = (ListenMainApplication) main.getApplication();
        ContentServerRule.waitFor("the shows", () -> app.showsFeed.getShowItemByName("Harbour Stories") != null);
        AudibleOnDemandItem episode = new AudibleOnDemandItem();
        episode.id = "1005";
        episode.type = "podcast_episode";
        episode.title = "Harbour Stories S2E3";
        episode.show = "Harbour Stories";
        // A stored position puts the row on the home page; no app code fills the row's list, so the test does.
        ListeningManager.getInstance().updateAudible(episode, 30_000);
        HomeFragment2.instance.onDataRefresh();
        HomeFragment2.instance.adapter.continueListeningAdapter.submitList(Arrays.asList(episode));
        waitForView(main, "the episode's row", HomeFragment2.class, v -> v.getId() == R.id.lytButton
                && v.getTag() instanceof AudibleOnDemandItem).performClick();
        waitForView(main, "the preview's play button", EpisodePreviewDialog.class, v -> v.getId() == R.id.btnPlay).performClick();
        waitForView(main, "the show's page", ShowSolmelixFragment.class, text("Harbour Stories S2E3"));
        // The stored position is removed so that the row does not show up on home in later tests.
        ListeningManager.getInstance().deleteAudible("1005");
    }

    /** Saves a position of episode 1005 of two minutes as the player saves it, then taps it on its show page. */
    static ListenMainApplication playTheEpisodeSavedAt(MainActivity main, int position) throws Exception {
        ListenMainApplication app = (ListenMainApplication) main.getApplication();
        // Saves the position through the on-demand database, then waits until the app reads it
        // back for id "1005".
        app.getOnDemandInfo("1005");
        // The position is saved against a 120,000 ms duration, so in the later test 110,000 leaves
        // 10,000 ms, which is within the last 15 s.
        OnDemandDatabase.instance.savePosition(position, 120_000, "1005");
        ContentServerRule.waitFor("the saved position", () -> app.getOnDemandInfo("1005") != null);
        main.selectTab(2, true);
        waitForView(main, "the show in the shows tab", ShowsFragment.class, v -> v.getTag() instanceof PageItem
                && ((PageItem) v.getTag()).type == PageItemType.SHOW
                && "Harbour Stories".equals(((PageItem) v.getTag()).show.title)).performClick();
        // The row's own button (the preview) holds the same item and holds the play button.
        waitForView(main, "the episode's play button", ShowSolmelixFragment.class, v -> v.getId() != R.id.lytButton
                && v.getTag() instanceof AudibleOnDemandItem
                && "1005".equals(((AudibleOnDemandItem) v.getTag()).id)).performClick();
        TabsTest.idle();
        return app;
    }

    @Test
    public void anEpisodeTappedOnItsShowPageResumesBeforeItsSavedPosition() throws Exception {
        // 60 s of it were heard on this device before.
        ListenMainApplication app = playTheEpisodeSavedAt(TabsTest.start(), 60_000);
        // Once the player service is bound, the episode starts 15 s before where it was left.
        assertEquals(45_000, app.onDemandBinder.pendingSeek);
        ContentServerRule.waitFor("the episode to play from there", () -> {
            TabsTest.idle();
            // The position is read only while playing, and it must reach at least 45,000 to show
            // that the seek took effect.
            return app.isOnDemandPlaying() && app.onDemandBinder.getPosition() >= 45_000;
        });
    }

    @Test
    public void anEpisodeLeftInItsLastFifteenSecondsStartsAgainFromTheBeginning() throws Exception {
        ListenMainApplication app = playTheEpisodeSavedAt(TabsTest.start(), 110_000);
        // At 110,000 of 120,000 ms only 10,000 ms remain, under 15,000, so the pending seek is 0
        // and playback starts again.
        assertEquals(0, app.onDemandBinder.pendingSeek);
    }

    @Test
    public void anExpiredSearchResultKeepsNoTapOfTheResultBoundBefore() {
        AudibleOnDemandItem current = new AudibleOnDemandItem();
        current.id = "1005";
        current.title = "Harbour Stories S2E3";
        AudibleOnDemandItem expired = new AudibleOnDemandItem();
        expired.id = "1004";
        expired.title = "Harbour Stories S2E2";
        // The expiry date lies in the past, so the second item counts as expired.
        expired.expiresAt = "2020-01-01 00:00:00";
        SearchResultsAdapter adapter = new SearchResultsAdapter();
        adapter.submitList(Arrays.asList(new PageItem(PageItemType.AUDIBLE, current), new PageItem(PageItemType.AUDIBLE, expired)));
        AudibleRowHolder row = (AudibleRowHolder) adapter.onCreateViewHolder(
                new FrameLayout(RuntimeEnvironment.getApplication()), PageItemType.AUDIBLE.getValue());
        // The same holder is bound first to the current item and then to the expired one, as
        // recycling does. After the second binding neither the first item's tag nor a click
        // listener may remain.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(null, row.rowButton.getTag());
        assertFalse(row.rowButton.hasOnClickListeners());
    }

    @Test
    public void searchListsTheMatchingResults() throws Exception {
        MainActivity main = TabsTest.start();
        shadowOf(main).clickMenuItem(R.id.menSearch);
        SearchView query = (SearchView) waitForView(main, "the search page", SearchFragment.class, v -> v.getId() == R.id.srcQuery);
        // Passing true submits the query as if the keyboard's search action were pressed.
        query.setQuery("meadow", true);
        waitForView(main, "the matching show", SearchFragment.class, text("Meadow Science Hour"));
        waitForView(main, "the matching station", SearchFragment.class, text("Meadow Tunes"));
        // find returns null when no shown view matches, so the non-matching show must be absent
        // from the results.
        assertEquals(null, find(SearchFragment.instance.getView(), text("Harbour Stories")));
    }

    @Test
    public void theSortDialogReordersTheSubscribedShows() throws Exception {
        signIn();
        MainActivity main = TabsTest.start();
        ListenMainApplication app = (ListenMainApplication) main.getApplication();
        ContentServerRule.waitFor("the shows", () -> app.showsFeed.getShowItemByName("Rock Nights") != null);
        // Both shows are subscribed directly through the manager instead of by tapping.
        SubscriptionsManager.getInstance().addSubscription(app.showsFeed.getShowItemByName("Meadow Science Hour"));
        SubscriptionsManager.getInstance().addSubscription(app.showsFeed.getShowItemByName("Rock Nights"));
        main.selectTab(3, true);
        waitForView(main, "the My list pager", MyListFragment.class, v -> v.getId() == R.id.pgrMyList);
        MyListFragment.instance.pager.setCurrentItem(1, false);
        waitForView(main, "the all button", SubscriptionsFragment.class, v -> v.getId() == R.id.btnAll).performClick();
        // With the default sort, "Rock Nights" is expected first; the predicate rereads the
        // adapter on each poll until it has that order.
        waitForView(main, "the shows by new activity", SubscriptionsAllFragment.class,
                v -> v.getId() == R.id.recItems && titles(main).equals(Arrays.asList("Rock Nights", "Meadow Science Hour")));
        ((View) waitForView(main, "the sort row", SubscriptionsAllFragment.class, v -> v.getId() == R.id.txtSort).getParent()).performClick();
        waitForView(main, "the sort dialog", SortDialog.class, v -> v.getId() == R.id.txtAZ).performClick();
        // After choosing A to Z, the same two shows have to appear in alphabetical order.
        waitForView(main, "the shows from A to Z", SubscriptionsAllFragment.class,
                v -> v.getId() == R.id.recItems && titles(main).equals(Arrays.asList("Meadow Science Hour", "Rock Nights")));
    }

    static List<String> titles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        // The all-subscriptions list occupies the main content frame, so it is found there by id
        // rather than by tag.
        SubscriptionsAllFragment all = (SubscriptionsAllFragment) main.getSupportFragmentManager().findFragmentById(R.id.lytContentFrame);
        for (PageItem item : all.subscriptionsAdapter.getCurrentList()) {
            // Other tests of this run may have subscribed to other shows.
            if (item.type == PageItemType.SHOW && Arrays.asList("Rock Nights", "Meadow Science Hour").contains(item.show.title)) {
                titles.add(item.show.title);
            }
        }
        return titles;
    }

    @Test
    public void theRateDialogOpensAtStartComesBackAfterLaterAndYesOpensTheStore() throws Exception {
        // firstRun with 10 uses since the last display puts the app in the state where the rating
        // prompt opens at start.
        prefs().edit().putBoolean("firstRun", true).putInt("rateUsesSinceLastDisplay", 10).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        MainActivity main = TabsTest.start();
        rateDialog(main).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        TabsTest.idle();
        // After the neutral "later" button, checkRate reports no prompt.
        assertFalse(main.checkRate());
        // 6 × 24 × 3,600,000 ms = 518,400,000 ms, so the last display is recorded six days in the
        // past, after which checkRate reports the prompt again.
        long sixDaysAgo = System.currentTimeMillis() - 6 * 24 * 3600_000L;
        prefs().edit().putString("rateLastDisplayTime", String.valueOf(sixDaysAgo)).commit();
        assertTrue(main.checkRate());
        rateDialog(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TabsTest.idle();
        // The positive button disables later prompts and opens the store page for this package.
        assertTrue(prefs().getBoolean("rateDisable", false));
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(main.checkRate());
    }

    static AlertDialog rateDialog(MainActivity main) {
        TabsTest.idle();
        // The dialog fragment is registered under its title text as its tag, so it is looked up by
        // that text.
        RateAppDialog rate = (RateAppDialog) main.getSupportFragmentManager().findFragmentByTag("Enjoying the app?");
        return (AlertDialog) rate.getDialog();
    }
}
