/*
 * Runs the app's bottom-tab shell. selectTab swaps tab roots in lytContentFrame under the single
 * back-stack name "root_fragment". The push methods stack detail screens above that root, and
 * updateToolbarState and updateToolbarForFragment keep the toolbar, logo and menu resource in step
 * with whatever is on top. onCreate builds the toolbar and nav bar, starts the station and shows
 * feeds and runs the first-run prompts; consentReady later restores playback or routes a pending
 * link through handleDeepLink. Back navigation depends on two pieces of state kept together: the
 * fragment back stack, whose bottom entry is the tab root, and tabHistory, which the back key
 * walks once the stack is down to that root.
 */
package com.bratebex.listen.controller.activity;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.Html;
import android.text.format.DateUtils;
import android.transition.Fade;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.solmelix.AlexaPromotionDialog;
import app.solmelix.AppFragment;
import app.solmelix.BrandHomeFragment;
import app.solmelix.BrandShowsFragment;
import app.solmelix.BrandStationsFragment;
import app.solmelix.BrowserFragment;
import app.solmelix.ContentFragment;
import app.solmelix.HomeFragment2;
import app.solmelix.MigrationPromoSheet;
import app.solmelix.MoreStationsFragment;
import app.solmelix.MyListFragment;
import app.solmelix.PowerManagementSheet;
import app.solmelix.RateAppDialog;
import app.solmelix.SearchFragment;
import app.solmelix.SettingsFragment;
import app.solmelix.ShowSolmelixFragment;
import app.solmelix.ShowsFragment;
import app.solmelix.StationsFragment;
import app.solmelix.WebFragment;
import app.listen.support.AlexaManager;
import app.listen.support.Analytics;
import app.listen.support.ListenUrls;
import app.listen.support.PlayerServiceHolder;
import app.listen.support.SerendipityManager;
import app.listen.ui.AddListenLaterRunnable;
import app.listen.ui.AnimationOrPauseRunnable;
import app.listen.ui.DispatchRunnable;
import app.listen.ui.GdprConsentClickListener;
import app.listen.ui.PlaybackActivity;
import app.listen.ui.PrivacySettingsClickListener;
import app.listen.ui.ShowSnackbarRunnable;
import app.listen.widget.AnimationCallback;
import app.listen.widget.SwipeTouchListener;

import feed.AuthorizationFeed;
import logging.ErrorLog;
import logging.Logger;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AlexaPromotionManager;
import com.bratebex.listen.model.AudibleItem;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.SolmelixFeed;
import com.bratebex.listen.model.BookmarkManager;
import com.bratebex.listen.model.DeepLink;
import com.bratebex.listen.model.DeepLinkManager;
import com.bratebex.listen.model.ListeningManager;
import com.bratebex.listen.model.PremiumStatusItem;
import com.bratebex.listen.model.RevenueCatManager;
import com.bratebex.listen.model.ShowItem;
import com.bratebex.listen.model.SourcepointManager;
import com.bratebex.listen.model.StationItem;
import com.bratebex.listen.model.StationListItem;
import com.bratebex.listen.model.StationManager;
import com.bratebex.listen.model.SubscriptionsManager;
import com.bratebex.listen.model.migration.MigrationPromoManager;
import com.bratebex.listen.model.qualtrics.QualtricsManager;
import com.bratebex.listen.model.search.SearchPageManager;
import com.bratebex.listen.model.video.VideoEventItem;
import com.bratebex.listen.model.video.VideoManager;
import com.bauermedia.key103.R;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.internal.cast.v0_2;
import com.renvolia.framework.controller.MainApplication;
import com.renvolia.framework.player.OnDemandInfo;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Stack;

/**
 * MainActivity is the tabbed home screen. It hosts five tab roots in lytContentFrame: 0 home, 1
 * stations, 2 shows, 3 my list, and any other index is settings. It runs the first-run prompts in
 * a fixed order and routes deep links. Through update() it reacts to the logout, init, solmelix
 * and premium-status feeds.
 */
public class MainActivity extends PlaybackActivity implements RateAppDialog.MessageDialogListener,
        PlayerServiceHolder.AudioEventListener, SourcepointManager.SourcepointEventHandler {

    /**
     * Static reference to the live activity. It is set near the end of onCreate unless the
     * readiness check returns early, and reset to null in onDestroy, so readers must expect null
     * before setup and after destruction.
     */
    public static MainActivity instance = null;

    /**
     * Index of the tab on screen, using selectTab's numbering. The value -1 means no tab has been
     * chosen yet; handleDeepLink checks for it on episode links, and tintControls lets it fall
     * through to the settings branch.
     */
    public int currentTab = -1;
    /**
     * Tabs chosen with saveOnStack = true, oldest at the bottom. The back key pops the top and
     * reselects the new top without pushing it again, so after choosing 0, 1 and 3 the stack is
     * [0, 1, 3], and two back presses return to tab 1 and then tab 0.
     */
    public Stack<Integer> tabHistory = new Stack<Integer>();

    /**
     * Set to getSupportFragmentManager() in onCreate. While it is null, setFragmentRoot does
     * nothing and onResume falls back to a back-stack count of 1.
     */
    public FragmentManager fragmentManager2;

    public Toolbar toolbar;

    /**
     * Dismissed on the UI thread when the logout feed reports either an error or a completed
     * logout; update() skips it while it is null.
     */
    public ContentFragment contentFragment;

    /**
     * These flags record whether the GDPR banner and the play bar hint are up. closeFragmentOnTop
     * and the back key use them to make the banners visible again.
     */
    public boolean gdprConsentShown = false;
    public boolean playBarInfoShown = false;
    public LinearLayout navMenu;
    public TextView homeTab, stationsTab, showsTab, laterTab, settingsTab;
    public ImageView homeIcon, showsIcon, stationsIcon, laterIcon;
    public ImageView settingsIcon;

    /**
     * Menu resource that onCreateOptionsMenu inflates. updateToolbarState and
     * updateToolbarForFragment assign it and then call invalidateOptionsMenu, which rebuilds the
     * menu from the new value.
     */
    public int menuResId = R.menu.main_menu;

    /**
     * Set at the end of onCreate. consentReady clears it before it routes a deep link or restores
     * playback, so that work runs at most once for each created activity, even if consent is
     * reported more than once.
     */
    public boolean pendingDeepLinkCheck = false;

    /**
     * Feed used only for episode deep links. handleDeepLink points it at a show and registers this
     * activity as observer, update() reads the episode when the feed answers, and onDestroy stops
     * it and removes the observer.
     */
    public SolmelixFeed solmelixFeed = new SolmelixFeed();

    /**
     * Reschedules itself every 10000 ms while mainApp is set. onResume starts the cycle and
     * onPause removes it, so it runs only while the activity is in the foreground.
     */
    public Runnable memoryMonitorTask = new Runnable() {
        @Override
        public final void run() {
            Context context = mainApp;
            if (context != null) {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(mi);
                // Dividing by 1048576 (1024 × 1024) turns byte counts into whole megabytes,
                // rounding down. For example, 3221225472 bytes gives 3072.
                long availableMegs = mi.availMem / 1048576L;
                long totalMegs = mi.totalMem / 1048576L;
                long usedMegs = (mi.totalMem - mi.availMem) / 1048576L;
                // Removing before posting leaves a single pending copy of the task, even when
                // onResume has already posted one.
                handler.removeCallbacks(memoryMonitorTask);
                handler.postDelayed(memoryMonitorTask, 10000);
            }
        }
    };

    /**
     * Gives the selected tab's icon and label the theme colour and every other tab grey_555. The
     * nav views are bound on demand when initNavMenu has not run yet. Nothing is tinted while
     * mainApp is null, and any exception, such as one from a missing view, is swallowed so that
     * tinting never interrupts the caller.
     */
    @Override
    public final void tintControls() {
        super.tintControls();
        try {
            if (navMenu == null) {
                initNavMenu();
            }
            if (mainApp != null) {
                // Before any tab is chosen, currentTab is -1. That value matches none of the
                // numbered branches, reaches the final else and highlights the settings tab.
                if (currentTab == 0) {
                    homeIcon.setColorFilter(mainApp.getThemeColor());
                    homeTab.setTextColor(mainApp.getThemeColor());

                    stationsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    stationsTab.setTextColor(getResources().getColor(R.color.grey_555));

                    showsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    showsTab.setTextColor(getResources().getColor(R.color.grey_555));

                    laterIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    laterTab.setTextColor(getResources().getColor(R.color.grey_555));

                    settingsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    settingsTab.setTextColor(getResources().getColor(R.color.grey_555));

                } else if (currentTab == 1) {
                    stationsIcon.setColorFilter(mainApp.getThemeColor());
                    stationsTab.setTextColor(mainApp.getThemeColor());

                    showsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    showsTab.setTextColor(getResources().getColor(R.color.grey_555));

                    homeIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    homeTab.setTextColor(getResources().getColor(R.color.grey_555));

                    laterIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    laterTab.setTextColor(getResources().getColor(R.color.grey_555));

                    settingsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    settingsTab.setTextColor(getResources().getColor(R.color.grey_555));

                } else if (currentTab == 2) {
                    showsIcon.setColorFilter(mainApp.getThemeColor());
                    showsTab.setTextColor(mainApp.getThemeColor());

                    homeIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    homeTab.setTextColor(getResources().getColor(R.color.grey_555));

                    stationsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    stationsTab.setTextColor(getResources().getColor(R.color.grey_555));

                    laterIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    laterTab.setTextColor(getResources().getColor(R.color.grey_555));

                    settingsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    settingsTab.setTextColor(getResources().getColor(R.color.grey_555));

                } else if (currentTab == 3) {
                    laterIcon.setColorFilter(mainApp.getThemeColor());
                    laterTab.setTextColor(mainApp.getThemeColor());

                    showsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    showsTab.setTextColor(getResources().getColor(R.color.grey_555));

                    homeIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    homeTab.setTextColor(getResources().getColor(R.color.grey_555));

                    stationsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    stationsTab.setTextColor(getResources().getColor(R.color.grey_555));

                    settingsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    settingsTab.setTextColor(getResources().getColor(R.color.grey_555));

                } else {
                    settingsIcon.setColorFilter(mainApp.getThemeColor());
                    settingsTab.setTextColor(mainApp.getThemeColor());

                    showsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    showsTab.setTextColor(getResources().getColor(R.color.grey_555));

                    laterIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    laterTab.setTextColor(getResources().getColor(R.color.grey_555));

                    homeIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    homeTab.setTextColor(getResources().getColor(R.color.grey_555));

                    stationsIcon.setColorFilter(getResources().getColor(R.color.grey_555));
                    stationsTab.setTextColor(getResources().getColor(R.color.grey_555));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * When tab differs from the current tab, it optionally records the tab in tabHistory, retints
     * the bar and installs a freshly built root fragment for it. When tab is already current, it
     * instead pops back to that tab's root or scrolls it to the top. In both cases the toolbar is
     * then put back into its root state. Any exception is swallowed.
     */
    public void selectTab(int tab, boolean saveOnStack) {
        try {
            if (currentTab != tab) {
                boolean animLeft = false;
                // The slide direction follows tab order. Going from tab 3 to tab 1 sets animLeft,
                // so setFragmentRoot uses slide_in_left and slide_out_left; going from tab 1 to
                // tab 3 uses the right-hand pair.
                if (currentTab > tab) {
                    animLeft = true;
                }
                currentTab = tab;
                // The back key passes false here, so returning to an earlier tab does not push
                // that tab onto tabHistory a second time.
                if (saveOnStack) {
                    tabHistory.add(tab);
                }

                tintControls();

                // Each branch creates a new fragment and hands setArguments an empty Bundle. It
                // then installs the fragment as the root and logs the tab event, the screen path
                // and an accessibility announcement.
                if (tab == 0) {
                    HomeFragment2 homeFragment2 = new HomeFragment2();
                    Bundle bundle = new Bundle();
                    homeFragment2.setArguments(bundle);
                    setFragmentRoot(homeFragment2, tab, animLeft);
                    Analytics.getInstance().logEvent("menu", "tab", "home", 0);
                    Analytics.getInstance().logScreen("/home/");

                    mainApp.announceForAccessibility(mainApp.getLocalizedString("access_home_page"));

                } else if (tab == 1) {
                    StationsFragment stationsFragment = new StationsFragment();
                    Bundle bundle = new Bundle();
                    stationsFragment.setArguments(bundle);
                    setFragmentRoot(stationsFragment, tab, animLeft);
                    Analytics.getInstance().logEvent("menu", "tab", "stations", 0);
                    Analytics.getInstance().logScreen("/stations/");

                    mainApp.announceForAccessibility(mainApp.getLocalizedString("access_all_stations_page"));

                } else if (tab == 2) {
                    ShowsFragment showsFragment = new ShowsFragment();
                    Bundle bundle = new Bundle();
                    showsFragment.setArguments(bundle);
                    setFragmentRoot(showsFragment, tab, animLeft);
                    Analytics.getInstance().logEvent("menu", "tab", "shows", 0);
                    Analytics.getInstance().logScreen("/shows/");

                    mainApp.announceForAccessibility(mainApp.getLocalizedString("access_shows_page"));

                } else if (tab == 3) {
                    MyListFragment myListFragment = new MyListFragment();
                    Bundle bundle = new Bundle();
                    myListFragment.setArguments(bundle);
                    setFragmentRoot(myListFragment, tab, animLeft);
                    Analytics.getInstance().logEvent("menu", "tab", "later", 0);
                    Analytics.getInstance().logScreen("/queue/");

                    mainApp.announceForAccessibility(mainApp.getLocalizedString("access_my_list_page"));

                } else {
                    SettingsFragment settingsFragment = new SettingsFragment();
                    Bundle bundle = new Bundle();
                    settingsFragment.setArguments(bundle);
                    setFragmentRoot(settingsFragment, tab, animLeft);
                    Analytics.getInstance().logEvent("menu", "tab", "settings", 0);
                    Analytics.getInstance().logScreen("/settings/");

                    mainApp.announceForAccessibility(mainApp.getLocalizedString("access_settings_page"));

                }
            } else {
                popBackStackOrScrollTop();
            }
            // Passing 1 forces the root toolbar look after every tab tap, including a second tap
            // on the current tab.
            updateToolbarState(1);
        } catch (Exception e) {
        }
    }

    /**
     * Scrolls the given tab's root view back to the top, reaching each fragment through its static
     * instance field. When that field is null or a view lookup fails, the exception is caught and
     * nothing scrolls. Tab 3 only logs.
     */
    public void scrollToTop2(int currentTabPos) {
        try {
            if (currentTabPos == 0) {
                HomeFragment2 homeFragment = HomeFragment2.instance;
                Logger.log("SCR scrollToTop()");
                homeFragment.scrollViewToTop(homeFragment.listView);
            } else if (currentTabPos == 1) {
                StationsFragment stationsFragment = StationsFragment.instance;
                Logger.log("SCR scrollToTop()");
                stationsFragment.scrollViewToTop(stationsFragment.stationsList);
            } else if (currentTabPos == 2) {
                ShowsFragment showsFragment = ShowsFragment.activeInstance;
                Logger.log("SCR scrollToTop()");
                showsFragment.scrollViewToTop(showsFragment.recyclerView);
            } else if (currentTabPos == 3) {
                Logger.log("SCR scrollToTop()");
            } else {
                SettingsFragment settingsFragment = SettingsFragment.instance;
                Logger.log("SCR scrollToTop()");
                NestedScrollView scrollView = (NestedScrollView) settingsFragment.rootView.findViewById(R.id.scrSettings);
                // Scrolling by the negated offsets ends at (0, 0). With scrollX 0 and scrollY 800
                // the call is smoothScrollBy(0, -800).
                scrollView.smoothScrollBy(0 - scrollView.getScrollX(), 0 - scrollView.getScrollY());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Used when the current tab is tapped again. While the back stack holds more than one entry it
     * pops the top one at once. With one entry or none, it scrolls the tab to the top instead.
     */
    public final void popBackStackOrScrollTop() {
        try {
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                // popBackStackImmediate performs each pop synchronously, so the loop sees the
                // updated count and stops with one entry, the tab root, left. With four entries it
                // pops three.
                while (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    getSupportFragmentManager().popBackStackImmediate();
                }
            } else {
                scrollToTop2(currentTab);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a tab's fragment the only root entry of the back stack and tags it with the tab index
     * as a string, such as "2" for shows. The first root is added without animation; later roots
     * slide in from the side chosen by do_anim_left. Nothing happens while fragmentManager2 is
     * null.
     */
    public final void setFragmentRoot(AppFragment appFragment, int posN, boolean do_anim_left) {
        Logger.log("FRA setFragmentRoot()");
        if (fragmentManager2 != null) {
            // An empty stack means no tab root exists yet, so there is nothing to pop and no slide
            // to run.
            if (fragmentManager2.getBackStackEntryCount() == 0) {
                Logger.log("FRA Set first tab");
                FragmentTransaction transaction = fragmentManager2.beginTransaction();
                transaction.replace(R.id.lytContentFrame, appFragment, String.valueOf(posN));
                transaction.addToBackStack("root_fragment");
                transaction.commit();
            } else {
                Logger.log("FRA Pop back stack and set next tab");
                // Before the new root is added, the earlier "root_fragment" entries are popped,
                // themselves included. All tab switches are keyed on that one name.
                fragmentManager2.popBackStack("root_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                FragmentTransaction transaction = fragmentManager2.beginTransaction();
                int exitAnim = do_anim_left ? R.anim.slide_out_left : R.anim.slide_out_right;
                // Both pop animations are 0, so popping this root entry later shows no slide.
                transaction.setCustomAnimations(do_anim_left ? R.anim.slide_in_left : R.anim.slide_in_right, exitAnim, 0, 0);
                transaction.replace(R.id.lytContentFrame, appFragment, String.valueOf(posN));
                transaction.addToBackStack("root_fragment");
                transaction.commit();
                updateToolbarState(getSupportFragmentManager().getBackStackEntryCount());
            }
        }
    }

    /**
     * Pushes a fragment over the current tab with a 300 ms Fade. The fragment's simple class name
     * is used as its back-stack name. Returns at once once the activity is destroyed. hideNavMenu
     * hides the bottom bar; closeFragmentOnTop and the back key show it again.
     */
    public final void addFragmentOnTopWithFade(AppFragment appFragment, boolean hideNavMenu) {
        Logger.log("FRA addFragmentOnTopWithFade(" + appFragment.getClass().getSimpleName() + ")");
        if (isDestroyed())
            return;
        if (hideNavMenu)
            navMenu.setVisibility(View.GONE);

        FragmentTransaction transaction = fragmentManager2.beginTransaction();
        Fade fade = new Fade();
        fade.setDuration(300);
        appFragment.setEnterTransition(fade);
        // add leaves the fragment underneath in place and draws the new one over it in
        // lytContentFrame, whereas addFragmentOnTop uses replace.
        transaction.add(R.id.lytContentFrame, appFragment, null);
        transaction.addToBackStack(appFragment.getClass().getSimpleName());
        // commitAllowingStateLoss lets the push go through even after the activity state has been
        // saved; commit() would throw in that case.
        transaction.commitAllowingStateLoss();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        updateToolbarForFragment(appFragment);
    }

    /**
     * Same as addFragmentOnTopWithFade, but without the fade. The fragment must be an
     * AppFragment: otherwise the cast below throws after the transaction has already been
     * committed.
     */
    public final void addFragmentOnTop(Fragment fragment, boolean hideNavMenu) {
        Logger.log("FRA addFragmentOnTop(" + fragment.getClass().getSimpleName() + ")");
        if (isDestroyed())
            return;
        if (hideNavMenu)
            navMenu.setVisibility(View.GONE);

        FragmentTransaction transaction = fragmentManager2.beginTransaction();
        // replace removes the current fragment's view; popping this entry brings that view back.
        transaction.replace(R.id.lytContentFrame, fragment, null);
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        // Unlike the fade variant, this uses commit(), which throws if the activity state has
        // already been saved.
        transaction.commit();
        AppFragment appFragment = (AppFragment) fragment;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        updateToolbarForFragment(appFragment);
    }

    /**
     * Handles the toolbar up button. It first restores the bottom bar and any banner that was up.
     * It pops only while getBackStackEntryCount() is above 1, so the root entry is kept.
     */
    public final void closeFragmentOnTop() {
        Logger.log("FRA closeFragmentOnTop()");
        navMenu.setVisibility(View.VISIBLE);
        // A banner is shown again only while its flag is still set. Dismissing the play bar hint
        // clears playBarInfoShown, so the hint stays hidden after later pops.
        if (playBarInfoShown)
            findViewById(R.id.lytPlayBarInfo).setVisibility(View.VISIBLE);
        if (gdprConsentShown)
            findViewById(R.id.lytGdprConsent).setVisibility(View.VISIBLE);

        Logger.log("FRA fragmentManager.getBackStackEntryCount(): " + fragmentManager2.getBackStackEntryCount());
        if (fragmentManager2.getBackStackEntryCount() > 1) {
            fragmentManager2.popBackStack();
        }
        Logger.log("FRA fragmentManager.getBackStackEntryCount(): " + fragmentManager2.getBackStackEntryCount());
        updateToolbarState(fragmentManager2.getBackStackEntryCount());
    }

    /**
     * Picks between the pushed-screen toolbar and the root toolbar from a back-stack count. Above
     * 1, the fragment now in lytContentFrame sets the look through updateToolbarForFragment. At 1
     * or less, the root look returns: the logo, the premium badge for premium users only, no
     * title, the theme colour and the main menu.
     */
    public final void updateToolbarState(int backStackCount) {
        if (backStackCount > 1) {
            Fragment fragmentOnTop = getSupportFragmentManager().findFragmentById(R.id.lytContentFrame);
            if (fragmentOnTop != null) {
                updateToolbarForFragment(fragmentOnTop);
            }
        } else {
            // The action bar exists only after initToolbar has run, so before that the root look
            // is left untouched.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                menuResId = R.menu.main_menu;
                findViewById(R.id.imgToolbar).setVisibility(View.VISIBLE);
                findViewById(R.id.imgPremium).setVisibility(mainApp.isUserPremium() ? View.VISIBLE : View.GONE);
                ((TextView) toolbar.findViewById(R.id.txtToolbar)).setText(null);
                toolbar.setBackgroundColor(mainApp.getThemeColor());
                invalidateOptionsMenu();
            }
        }
    }

    /**
     * Sets up the toolbar for a pushed screen: up arrow on, logo and premium badge hidden, then a
     * menu, background colour and, for brand screens, a title chosen by the fragment's exact
     * class. Subclasses therefore get the defaults. invalidateOptionsMenu at the end makes
     * onCreateOptionsMenu inflate the chosen menu.
     */
    public final void updateToolbarForFragment(Fragment topFragment) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.imgToolbar).setVisibility(View.GONE);
        findViewById(R.id.imgPremium).setVisibility(View.GONE);
        if (topFragment.getClass().equals(BrowserFragment.class)) {
            menuResId = R.menu.browser_menu;
        } else if (topFragment.getClass().equals(SearchFragment.class)) {
            menuResId = R.menu.search_menu;
        } else {
            menuResId = R.menu.main_menu;
        }
        if (topFragment.getClass().equals(MoreStationsFragment.class) || topFragment.getClass().equals(WebFragment.class) || topFragment.getClass().equals(BrandStationsFragment.class)) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.more_stations_toolbar));
        } else {
            toolbar.setBackgroundColor(mainApp.getThemeColor());
        }
        // Only the two brand fragments set a title here; for any other fragment, txtToolbar keeps
        // whatever text it already holds.
        if (topFragment.getClass().equals(BrandShowsFragment.class)) {
            TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.txtToolbar);
            // The brand name falls back to the app title when pendingText is null. With
            // pendingText "North", the title is "North " followed by the localized
            // home_shows_button text.
            toolbarTitle.setText((mainApp.pendingText == null ? mainApp.getAppTitle() : mainApp.pendingText) + " " + mainApp.getLocalizedString("home_shows_button"));
        } else if (topFragment.getClass().equals(BrandHomeFragment.class)) {
            TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.txtToolbar);
            toolbarTitle.setText(mainApp.pendingText == null ? mainApp.getAppTitle() : mainApp.pendingText);
        }
        invalidateOptionsMenu();
    }

    /**
     * Binds the five tab labels and icons and sets their localized text and content descriptions.
     * When showsFeed has no shows, the my list and shows tabs are hidden and the weight sum drops
     * to 3, so the remaining three tabs fill the bar; update shows them again once it has shows.
     * selectTab and deep links can still open tabs 2 and 3.
     */
    public void initNavMenu() {
        // Needs the layout already set; tintControls calls this when navMenu is still null. Each
        // call binds every tab view again and resets its text.
        navMenu = (LinearLayout) findViewById(R.id.navMenu);
        homeTab = (TextView) navMenu.findViewById(R.id.txtMenuHome);
        homeTab.setText(mainApp.getLocalizedString("main_navbar_home"));
        // Each content description joins a tab-specific string with the shared access_suffix_tab
        // string for screen readers.
        homeTab.setContentDescription(mainApp.getLocalizedStringWithSuffix("access_home_tab", "access_suffix_tab"));
        stationsTab = (TextView) navMenu.findViewById(R.id.txtMenuStations);
        stationsTab.setText(mainApp.getLocalizedString("main_navbar_stations"));
        stationsTab.setContentDescription(mainApp.getLocalizedStringWithSuffix("access_stations_tab", "access_suffix_tab"));
        showsTab = (TextView) navMenu.findViewById(R.id.txtMenuShows);
        showsTab.setText(mainApp.getLocalizedString("main_navbar_shows"));
        showsTab.setContentDescription(mainApp.getLocalizedStringWithSuffix("access_shows_tab", "access_suffix_tab"));
        laterTab = (TextView) navMenu.findViewById(R.id.txtMenuLater);
        laterTab.setText(mainApp.getLocalizedString("main_navbar_my_list"));
        laterTab.setContentDescription(mainApp.getLocalizedStringWithSuffix("access_my_list_tab", "access_suffix_tab"));
        settingsTab = (TextView) navMenu.findViewById(R.id.txtMenuSettings);
        settingsTab.setText(mainApp.getLocalizedString("settings_settings_title"));
        settingsTab.setContentDescription(mainApp.getLocalizedStringWithSuffix("access_settings_tab", "access_suffix_tab"));
        homeIcon = (ImageView) navMenu.findViewById(R.id.imgMenuHome);
        stationsIcon = (ImageView) navMenu.findViewById(R.id.imgMenuStations);
        showsIcon = (ImageView) navMenu.findViewById(R.id.imgMenuShows);
        laterIcon = (ImageView) navMenu.findViewById(R.id.imgMenuLater);
        settingsIcon = (ImageView) navMenu.findViewById(R.id.imgMenuSettings);
        if (!mainApp.showsFeed.hasShows()) {
            navMenu.findViewById(R.id.lytMenuLater).setVisibility(View.GONE);
            navMenu.findViewById(R.id.lytMenuShows).setVisibility(View.GONE);
            navMenu.setWeightSum(3.0F);
        }
    }

    public final void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tlbMain);
        toolbar.setBackgroundColor(mainApp.getThemeColor());
        // After setSupportActionBar, getSupportActionBar() is non-null; the toolbar helpers in
        // this class depend on that.
        setSupportActionBar(toolbar);
        v0_2.C(this).s(mainApp.getToolbarLogoUrl()).H(v7.c_2.b()).A((ImageView) findViewById(R.id.imgToolbar));
    }

    /**
     * The layout is set before the readiness check, so the activity always has a content view.
     * When frameworkApp is null or its running flag is false, the method returns before any setup:
     * instance stays null and no tab is selected.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        if (frameworkApp == null || !frameworkApp.running)
            return;

        try {
            // The title is set to a single non-breaking space, so the action bar shows no visible
            // title text.
            setTitle("\u00A0"); // Nbsp
            fragmentManager2 = getSupportFragmentManager();

            initToolbar();

            initNavMenu();

            // Runs before consentReady has written firstRun, so on a first launch the default
            // station id can still be stored.
            checkDefaultStation();

            // skipPlayBarInfo marks that the hint was shown on this start. When the permission
            // check passes, the migration, premium, Alexa, battery and rate prompts are then all
            // skipped for this launch.
            boolean skipPlayBarInfo = false;
            // consentReady writes displayPlayBarInfo together with firstRun on the first consent.
            // The hint therefore appears on a later start that has a current station, and removing
            // the key limits it to one showing.
            if (mainApp.currentStation != null && frameworkApp.preferences.contains("displayPlayBarInfo")) {
                showPlayBarInfo();
                skipPlayBarInfo = true;

                frameworkApp.preferences.remove("displayPlayBarInfo");

                frameworkApp.preferences.save();
            }

            // No prompt runs until consentReady has stored firstRun. After that, a missing
            // notification permission is requested first. Otherwise the first that applies of play
            // bar hint, migration promo, premium onboarding and Alexa promotion is shown; only
            // when none of them showed do the battery sheet and the rate check run.
            if (frameworkApp.preferences.contains("firstRun")) {
                if (!hasNotificationPermission()) {
                    if (!hasNotificationPermission()) {
                        // RequestedNotificationPermission is saved as soon as the request is made,
                        // whatever the user answers.
                        requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 1242);
                        mainApp.prefs.putBoolean("RequestedNotificationPermission", true);
                        mainApp.prefs.save();
                    }
                } else if (!skipPlayBarInfo && !showMigrationPromo() && !checkPremiumOnboarding()) {
                    // showDialog reports which Alexa promotion applies. NONE means no dialog,
                    // which lets the battery and rate checks run.
                    AlexaPromotionManager.PromotionType type = AlexaPromotionManager.getInstance().showDialog();
                    boolean alexaDialogShown;
                    if (type == AlexaPromotionManager.PromotionType.NONE) {
                        alexaDialogShown = false;
                    } else {
                        AlexaPromotionDialog alexaDialog = new AlexaPromotionDialog();
                        alexaDialog.promotionType = type;
                        alexaDialog.show(getSupportFragmentManager(), "AlexaPromotionDialog");
                        alexaDialogShown = true;
                    }
                    if (!alexaDialogShown) {
                        checkBatteryOptimisation();
                        if (!checkRate()) {
                            // Qualtrics starts only when checkRate reports that no rate dialog
                            // was shown.
                            QualtricsManager.getInstance().initialiseQualtrics(this);
                        }
                    }
                }
            }

            final View nowPlayingButton = findViewById(R.id.btnNowPlaying);
            if (nowPlayingButton != null) {
                // Touches on the now playing button go through the swipe listener. A press is
                // forwarded to the button's own onTouchEvent, and an upward swipe opens the now
                // playing screen through onNowPlayingButtonListener.
                nowPlayingButton.setOnTouchListener(new SwipeTouchListener(this) {
                    @Override
                    public final void onPressDown(MotionEvent e) {
                        Logger.log("SWI onPressDown()");
                        nowPlayingButton.onTouchEvent(e);
                    }

                    @Override
                    public final void onSingleTap() {
                        Logger.log("SWI onSingleTap()");
                    }

                    @Override
                    public final void onSwipeUp() {
                        Logger.log("SWI onSwipeUp()");
                        onNowPlayingButtonListener(null);
                    }
                });
            }
            findViewById(R.id.btnNowPlaying).setContentDescription(
                    mainApp.getLocalizedString("access_playbar_button"));
        } catch (Exception e) {
            // On any setup failure the exception is logged, running is cleared and the activity
            // finishes. finish() does not end this method, so the lines after the catch block
            // still run.
            ErrorLog.logException(e, new StringBuilder("Exception: "));
            frameworkApp.running = false;
            finish();
        }

        checkDefaultStation();

        Intent intent = new Intent();
        // Any receiver registered for this app-defined action receives it each time the main
        // screen is created.
        intent.setAction("com.bratebex.listen.ACTION_CLEAR_ACTIVITY_STACK");
        sendBroadcast(intent);

        AuthorizationFeed.setDebugLogging(false);

        // instance and the player listener are also set on the failure path, after finish() has
        // been called; onDestroy resets both.
        instance = this;
        PlayerServiceHolder.getInstance().listener = this;

        // The three account-bound feeds are started only when the user is logged in at creation
        // time.
        if (mainApp.isLoggedIn()) {
            SubscriptionsManager.getInstance().startSubscriptionsFeed();
            BookmarkManager.getInstance().startSubscriptionsFeed();
            ListeningManager.getInstance().startSubscriptionsFeed();
        }

        // skippedSession is true only when the launching intent carries skippedSession = true. A
        // missing intent or extra gives false.
        mainApp.skippedSession = getIntent() != null && getIntent().getBooleanExtra("skippedSession", false);

        // The shows tab and home read these feeds; the shows feed's lists need the stations.
        mainApp.allStationsFeed.setUrl(ListenUrls.getStationListAzUrl());
        mainApp.allStationsFeed.startFeed();
        mainApp.showsFeed.setUrl(ListenUrls.getShowsUrl());
        // Observing showsFeed lets update() bring back the shows and my list tabs that initNavMenu
        // hid while the feed had no shows.
        mainApp.showsFeed.addObserver(this);
        mainApp.showsFeed.startFeed();

        // Tab 0 becomes the first entry in tabHistory, so the back key on the home root with
        // nothing pushed exits.
        selectTab(0, true);

        pendingDeepLinkCheck = true;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Removing first leaves a single scheduled run when onResume is called repeatedly.
        handler.removeCallbacks(memoryMonitorTask);
        handler.postDelayed(memoryMonitorTask, 10000);

        // Consent is checked on every resume, so the banner or Sourcepoint message can appear
        // again until consent has been stored.
        checkGdprConsent();

        try {
            if (frameworkApp != null && mainApp != null && frameworkApp.running) {
                // Without a fragment manager the count defaults to 1, which gives the root
                // toolbar.
                updateToolbarState(fragmentManager2 != null ? fragmentManager2.getBackStackEntryCount() : 1);

                RevenueCatManager.getInstance().updateCustomerInfo();
                // The premium status answer arrives in update(), which removes this activity as
                // observer after one answer.
                mainApp.initFeed.startPremiumStatusFeed(this);

                if (AlexaManager.getInstance().pendingRequest != null) {
                    AlexaManager.getInstance().completePendingRequest();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops the memory task while the activity is in the background; onResume schedules it
        // again.
        handler.removeCallbacks(memoryMonitorTask);
    }

    /**
     * Dismissing the hint passes force = true to checkCastIntro. The cast intro is then offered
     * whether or not firstRun is set.
     */
    /** Shows the navigation menu again where a screen had hidden it. */
    public final void openDrawer() {
        if (navMenu != null) {
            navMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing playBarInfoShown stops the back key and the up button from showing the hint again.
     */
    public void onClosePlayBarInfoButtonListener(View view) {
        findViewById(R.id.lytPlayBarInfo).setVisibility(View.GONE);
        playBarInfoShown = false;
        checkCastIntro(true);
    }

    /**
     * Shows the first-run hint above the play bar with localized text and starts the arrow
     * animation. imgDownArrow's drawable must be an AnimationDrawable, or the cast throws.
     */
    public final void showPlayBarInfo() {
        findViewById(R.id.lytPlayBarInfo).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txtPlayBarInfoTitle)).setText(mainApp
                .getLocalizedString("first_run_title"));
        ((TextView) findViewById(R.id.txtPlayBarInfoMessage))
                .setText(mainApp.getLocalizedString("first_run_message"));

        ImageView downArrow = (ImageView) findViewById(R.id.imgDownArrow);

        AnimationDrawable frameAnimation = (AnimationDrawable) downArrow
                .getDrawable();
        // setVisible(true, true) restarts the animation from its first frame before start() is
        // called.
        frameAnimation.setVisible(true, true);
        Logger.log("FRA frameAnimation.start()");
        frameAnimation.start();

        Button okGotItButton = (Button) findViewById(R.id.btnOkGotIt);
        okGotItButton
                .setText(mainApp.getLocalizedString("first_run_ok_got_it"));
        okGotItButton
                .setContentDescription(mainApp.getLocalizedString("first_run_ok_got_it"));

        playBarInfoShown = true;
    }

    /**
     * Handles results from the login screen (request code 1234) and the now playing screen
     * (request code 1238). Any other code only triggers the consent check.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("LOG onActivityResult(" + requestCode + ", " + resultCode + ")");
        if (mainApp != null) {
            checkGdprConsent();
        }

        if (requestCode == 1234) {
            // After a login, a station remembered in lastStation is played first. Only when there
            // is none does a pendingUrl, set by a LOGIN deep link, open in the browser fragment.
            // Each value is cleared once used.
            if (mainApp.isLoggedIn()) {
                if (mainApp.lastStation != null) {
                    changeStation(mainApp.lastStation, null);
                    mainApp.lastStation = null;

                } else {
                    Logger.log("AUTH requestCode == LOGIN_ACTIVITY_ID");
                    if (mainApp.pendingUrl != null) {
                        BrowserFragment browserFragment = BrowserFragment
                                .newInstance();
                        browserFragment.url = mainApp.pendingUrl;
                        browserFragment.title = "";
                        addFragmentOnTopWithFade(browserFragment, true);
                        mainApp.pendingUrl = null;
                    }
                }
            }
        } else if (requestCode == 1238) {
            Logger.log("MOR requestCode == NOW_PLAYING_ACTIVITY_ID");
            // A page of -1, or no page extra, means the now playing screen asked for nothing. The
            // second read's default of 2 never applies, because the extra is known to be present
            // at that point.
            if (data != null
                    && data.getIntExtra("page",
                    -1) != -1) {
                final int page = data.getIntExtra("page", 2);
                final String show = data.getStringExtra("show");

                // The worker thread only posts ShowByNameRunnable back to the UI thread, which
                // opens the show or selects the page.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new ShowByNameRunnable(MainActivity.this, show, page));
                    }
                }).start();

            }
        }
    }

    /**
     * The back key is always consumed. It pops a pushed fragment when getBackStackEntryCount() is
     * above 1, otherwise steps back through tabHistory, and otherwise exits. Other keys go to super.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.log("onKeyDown()");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The bottom bar is made visible on every back press, before deciding what to pop.
            navMenu.setVisibility(View.VISIBLE);

            // When ShowSolmelixFragment.instance is set, its image and badge are shown and its
            // list is hidden. Failures are ignored because those views may not exist.
            if (ShowSolmelixFragment.instance != null) {
                try {
                    ShowSolmelixFragment.instance.showImage.setVisibility(View.VISIBLE);
                    ShowSolmelixFragment.instance.premiumBadge.setVisibility(ShowSolmelixFragment.instance.show.isPremiumOnly ? View.VISIBLE : View.INVISIBLE);
                    ShowSolmelixFragment.instance.recyclerView.setVisibility(View.GONE);
                } catch (Exception ignored) {

                }
            }

            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
                if (playBarInfoShown)
                    findViewById(R.id.lytPlayBarInfo).setVisibility(View.VISIBLE);
                if (gdprConsentShown)
                    findViewById(R.id.lytGdprConsent).setVisibility(View.VISIBLE);

                updateToolbarState(getSupportFragmentManager().getBackStackEntryCount());
            } else if (tabHistory.size() > 1) {
                // Pop first, then peek. With [0, 1, 3] the stack becomes [0, 1] and tab 1 is
                // selected with saveOnStack = false, so it is not recorded twice.
                tabHistory.pop();
                selectTab(tabHistory.peek(), false);
                if (playBarInfoShown)
                    findViewById(R.id.lytPlayBarInfo).setVisibility(View.VISIBLE);
                if (gdprConsentShown)
                    findViewById(R.id.lytGdprConsent).setVisibility(View.VISIBLE);
            } else {
                ((ListenMainApplication) MainApplication.C0).exitRequested = true;
                // The exit flags are set before finish(), so the exitRequested check read through
                // MainApplication.C0 in onDestroy skips the pending-shutdown step for a user exit.
                LoginSkipActivity.closeRequested = true;
                finish();
            }
            // Returning true for every back press keeps the default handling from finishing the
            // activity on its own.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void finish() {
        super.finish();
    }

    @Override
    public final void onDestroy() {
        // The feeds started or observed in onCreate and handleDeepLink are stopped and unobserved
        // here, and the static instance and player listener are cleared, so these paths no longer
        // reach the destroyed activity.
        if (mainApp != null) {
            mainApp.allStationsFeed.stopFeed();
            mainApp.showsFeed.stopFeed();
            mainApp.showsFeed.deleteObserver(this);
            solmelixFeed.deleteObserver(this);
            solmelixFeed.stopFeed();

            instance = null;
            PlayerServiceHolder.getInstance().listener = null;
            if (!mainApp.exitRequested && !mainApp.k() && (!mainApp.j() || mainApp.J())) {
                mainApp.running = false;
            }
        }

        if (!((ListenMainApplication) MainApplication.C0).exitRequested && isTaskRoot()) {
            ListenMainApplication application = (ListenMainApplication) MainApplication.C0;
            if (application.pendingShutdown) {
                application.y();
            }
        }
        ((ListenMainApplication) MainApplication.C0).exitRequested = false;

        // By this point exitRequested has been reset to false, so a later activity starts without
        // an exit pending; super.onDestroy runs last.
        super.onDestroy();
    }

    /**
     * Nav bar handler for tab 2, shows.
     */
    public void onShowsButtonListener(View v) {
        selectTab(2, true);
    }

    /**
     * Slides the banner down over 500 ms from one view height above its place into its place;
     * fillAfter keeps it at the end position. AnimationOrPauseRunnable is posted to run after the
     * same 500 ms. getHeight() must already be measured, or the slide starts at 0 and shows no
     * movement.
     */
    public void showGdprConsent(View view) {
        Logger.log("GDPR showGdprConsent()");
        TranslateAnimation anim = new TranslateAnimation(0, 0, -view.getHeight(), 0);
        anim.setDuration(500);
        anim.setFillAfter(true);

        new Handler().postDelayed(new AnimationOrPauseRunnable(view, 0), 500);
        view.startAnimation(anim);
    }

    /**
     * Makes the view visible first so the 500 ms upward slide can be seen, then sets it to GONE
     * when the animation ends so it stops taking up space.
     */
    public void hideGdprConsent(final View view) {
        view.setVisibility(View.VISIBLE);
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -view.getHeight());
        anim.setDuration(500);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });

        view.startAnimation(anim);
    }

    /**
     * Consent callback from the Sourcepoint handler interface. The first call ever writes firstRun
     * and displayPlayBarInfo, which unlocks the onCreate prompts and the play bar hint from the
     * next launch. The rest is posted to the UI thread: it stores gdprConsent and, once per
     * activity, either handles a pending deep link or restores playback and selects home.
     */
    @Override
    public final void consentReady() {
        try {
            if (frameworkApp != null && mainApp != null) {
                if (!frameworkApp.preferences.contains("firstRun")) {
                    frameworkApp.preferences.putBoolean("firstRun", true);
                    frameworkApp.preferences.putBoolean("displayPlayBarInfo", true);
                    frameworkApp.preferences.save();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        frameworkApp.preferences.putBoolean("gdprConsent", true);
                        frameworkApp.preferences.save();

                        if (pendingDeepLinkCheck) {
                            pendingDeepLinkCheck = false;
                            Logger.log("DEEP DeepLinkManager.getInstance().hasLink(): " + DeepLinkManager.getInstance().hasLink());
                            if (DeepLinkManager.getInstance().hasLink()) {
                                handleDeepLink(DeepLinkManager.getInstance().getDeepLink());

                            } else {
                                if (!frameworkApp.k() && !frameworkApp.j()) {
                                    // The station comes from the lastPlayedStationId preference
                                    // first, and only the steps below fill in a fallback.
                                    StationManager.getInstance().setCurrentStation(mainApp.initFeed.getStation(mainApp.prefs.getString("lastPlayedStationId")));

                                    if (mainApp.currentStation == null && !mainApp.hasBrands()) {
                                        // Load a default station if there is no current station.
                                        StationManager.getInstance().setCurrentStation(mainApp.initFeed.getStation(mainApp.globalConfigFeed.getValue(ListenUrls.appCode, "deepLinkDefaultStation")));
                                        // Falls back to the station at index 0 when the configured
                                        // deepLinkDefaultStation code finds nothing.
                                        if (mainApp.currentStation == null) {
                                            StationManager.getInstance().setCurrentStation(mainApp.initFeed.getStation(0));
                                        }
                                    }

                                    isPlayerServiceReady();

                                    StationManager.getInstance().resetHlsInfo();
                                    if (isPlayerServiceReady()) {
                                        // An autoplay value of 0 selects the first branch: it
                                        // resumes the last on-demand item through the
                                        // application's playback calls, or else plays the current
                                        // live station. A missing key or any other value takes the
                                        // else branch, which queues the item by itself and seeks
                                        // to a resume point.
                                        if (mainApp.prefs.contains("autoplay") && mainApp.prefs.getInt("autoplay") == 0) {
                                            AudibleOnDemandItem onDemandItem = mainApp.retrieveLastPlayedOnDemand();
                                            // An item is usable only when it exists, has not
                                            // expired, and is either free or the user is premium.
                                            if (onDemandItem != null && !onDemandItem.isExpired() && (!onDemandItem.isPremiumOnly || mainApp.isUserPremium())) {
                                                ListenMainApplication application = mainApp;
                                                Logger.log("AUT playAudibleOnDemand()");
                                                Logger.log("AUT audible: " + onDemandItem.toString());
                                                if (application.k()) {
                                                    application.W();
                                                }
                                                if (application.isCurrentOnDemand(onDemandItem) && application.j()) {
                                                    application.M();
                                                } else {
                                                    if (application.j()) {
                                                        application.U();
                                                    }
                                                    application.S(application.toOnDemandInfo(onDemandItem));
                                                }
                                            } else if (mainApp.currentStation != null) {
                                                changeStation(mainApp.currentStation, null);
                                            }
                                        } else {
                                            AudibleOnDemandItem onDemandItem = mainApp.retrieveLastPlayedOnDemand();
                                            if (onDemandItem != null && !onDemandItem.isExpired() && (!onDemandItem.isPremiumOnly || mainApp.isUserPremium())) {
                                                // The playlist is reset to this one item at index 0
                                                // before playback starts, so any earlier queue is
                                                // dropped.
                                                mainApp.onDemandPlaylist.clear();
                                                mainApp.onDemandPlaylist.add(onDemandItem);
                                                mainApp.playlistIndex = 0;
                                                mainApp.playAudibleOnDemand(mainApp.onDemandPlaylist, 0);
                                                OnDemandInfo onDemandInfo = mainApp.getOnDemandInfo(onDemandItem.id);
                                                Logger.log("AUT info: " + (onDemandInfo != null ? onDemandInfo.toString() : "null"));

                                                // The resume point is moved back 15000 ms. For
                                                // example, position = 600000 gives 585000, and any
                                                // position of 15000 or less gives 0. The reset
                                                // below triggers when position exceeds
                                                // duration - 15000. For example, position = 1800000
                                                // with duration = 1800000 gives 0.
                                                int startPosition = 0;
                                                if (onDemandInfo != null) {
                                                    startPosition = onDemandInfo.position;
                                                    Logger.log("AUT startPosition: " + startPosition);
                                                    Logger.log("AUT duration: " + onDemandInfo.duration);
                                                    if (startPosition > 15 * 1000) {
                                                        startPosition -= 15 * 1000;
                                                        // Check that app is not attempting to resume within 15 seconds of end of audible.
                                                        if (onDemandInfo.position > (onDemandInfo.duration - 15 * 1000)) {
                                                            startPosition = 0;
                                                        }
                                                    } else {
                                                        startPosition = 0;
                                                    }
                                                }
                                                mainApp.N(startPosition);
                                            }
                                        }
                                    }

                                    // The now playing display and the first now playing feed both
                                    // use the station chosen by the steps above.
                                    updateNowPlaying3();

                                    // Start the first NowPlaying feed.
                                    mainApp.startNowPlayingStoppedFeed(ListenUrls.getNowPlayingUrl(mainApp.currentStation));
                                }

                                // When tab 0 is already current, as after onCreate, selectTab(0,
                                // true) acts like tapping home again. It pops to the root or
                                // scrolls to the top instead of building a new fragment.
                                selectTab(0, true);
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only before the first consent, and only in apps that use a default station, this stores the
     * id of the station named by the deepLinkDefaultStation config value in defaultStationPrefs,
     * keyed by that code. An unknown code stores nothing.
     */
    public final void checkDefaultStation() {
        if (!frameworkApp.preferences.contains("firstRun") && mainApp.useDefaultStation()) {
            String defaultCode = mainApp.globalConfigFeed.getValue(ListenUrls.appCode, "deepLinkDefaultStation");
            StationItem station = mainApp.initFeed.getStation(defaultCode);
            if (station != null) {
                mainApp.defaultStationPrefs.putString(defaultCode, station.getRootAttribute("id"));
                mainApp.defaultStationPrefs.save();
            }
        }
    }

    /**
     * Nav bar handler for tab 3, my list.
     */
    public void onLaterButtonListener(View v) {
        selectTab(3, true);
    }

    /**
     * Plays the added-to-my-list animation on the my list tab. Setting the drawable resource on
     * every call gives a fresh AnimationDrawable, so the animation starts from its first frame.
     * The AnimationCallback is given both the drawable and the view.
     */
    public final void startLaterAddedAnim() {
        Logger.log("FRA startLaterAddedAnim()");
        ImageView imgMenuLaterAdded = (ImageView) findViewById(R.id.imgMenuLaterAdded);
        if (imgMenuLaterAdded != null) {
            Logger.log("FRA imgMenuLaterAdded != null");
            imgMenuLaterAdded.setVisibility(View.VISIBLE);
            imgMenuLaterAdded.setImageResource(R.drawable.anim_add_later);

            AnimationDrawable frameAnimation = (AnimationDrawable) imgMenuLaterAdded
                    .getDrawable();
            frameAnimation.setCallback(new AnimationCallback(frameAnimation, imgMenuLaterAdded) {
            });
            frameAnimation.setVisible(true, true);
            Logger.log("FRA frameAnimation.start()");
            frameAnimation.start();
        }
    }

    /**
     * Nav bar handler for tab 1, stations.
     */
    public void onStationsButtonListener(View view) {
        selectTab(1, true);
    }

    /**
     * Nav bar handler for tab 0, home.
     */
    public void onHomeButtonListener(View view) {
        selectTab(0, true);
    }

    /**
     * Settings uses index 4, which selectTab's final else branch handles.
     */
    public void onSettingsButtonListener(View v) {
        selectTab(4, true);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Always returns true, so every item counts as handled, including those passed to super. The
     * home item is the toolbar up arrow, which the push methods and updateToolbarForFragment
     * enable.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                closeFragmentOnTop();
                break;

            case R.id.menSearch:
                SearchFragment searchFragment = new SearchFragment();
                Bundle bundle = new Bundle();
                searchFragment.setArguments(bundle);
                // Search hides the bottom bar and logs the click on the top menu search box.
                addFragmentOnTopWithFade(searchFragment, true);
                Analytics.getInstance().logEvent("Search", "Click", "AppTopMenuSearchBox", 0);
                break;

            // Opens the URL last recorded in BrowserFragment.currentUrl in another app. If the URL
            // is missing or no app can open it, the exception is swallowed and nothing happens.
            case R.id.menOpenExternal:
                try {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(BrowserFragment.currentUrl)));
                } catch (Exception e) {
                }
                break;

            default:
                super.onOptionsItemSelected(item);
                break;
        }
        return true;
    }

    /**
     * Runs after every invalidateOptionsMenu. The menu is cleared, filled from menuResId and
     * passed to setupChromecastMenu; the search item is then shown only while search is enabled.
     * checkCastIntro(false) runs on every rebuild.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        Logger.log("CC onCreateOptionsMenu()");
        menu.clear();
        getMenuInflater().inflate(menuResId, menu);
        setupChromecastMenu(menu);
        checkCastIntro(false);

        MenuItem menuSearch = menu.findItem(R.id.menSearch);
        if (menuSearch != null) {
            menuSearch.setVisible(SearchPageManager.getInstance().isEnabled());
        }
        return true;
    }

    /**
     * Offers the cast intro overlay on the media route item once firstRun exists, or whenever
     * force is true. It needs Chromecast enabled and a visible media route item in the toolbar
     * menu, and it is skipped while touch exploration is on.
     */
    public final void checkCastIntro(boolean force) {
        Logger.log("CAST checkCastIntro()");
        if (force || frameworkApp.preferences.contains("firstRun")) {
            Logger.log("CAST app.settings.contains(\"castIntroDisplayed\") == false");
            MenuItem item = toolbar.getMenu().findItem(R.id.media_route_menu_item);
            if (chromecastEnabled && item != null && item.isVisible()) {
                Logger.log("CAST chromecastEnabled && mediaRouteMenuItem != null && mediaRouteMenuItem.isVisible() == true");

                AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
                    // Do not show the intro overlay if device in screen reader mode
                } else {
                    // Shown once: the cast framework remembers that the overlay was seen.
                    IntroductoryOverlay introOverlay = new IntroductoryOverlay.Builder(this, item)
                            .setTitleText(mainApp.getLocalizedString("main_cast_intro_info"))
                            .setOverlayColor(R.color.cast_intro_overlay)
                            .setSingleTime()
                            .build();
                    introOverlay.show();
                }
            }
        }
    }

    /**
     * While the play bar hint is visible, a tap closes it instead of opening now playing.
     * Otherwise NowPlayingActivity starts with request code 1238, and onActivityResult turns its
     * result into a tab or a show.
     */
    public void onNowPlayingButtonListener(View view) {
        Logger.log("SWI onNowPlayingButtonListener()");
        if (findViewById(R.id.lytPlayBarInfo).getVisibility() == View.VISIBLE) {
            onClosePlayBarInfoButtonListener(view);
        } else {
            Intent intent = new Intent(this, NowPlayingActivity.class);

            // sharedElements is empty, so pairs ends up as a zero-length array and the scene
            // transition runs without shared views.
            ArrayList sharedElements = new ArrayList<>();

            androidx.core.util.Pair[] pairsarray = (androidx.core.util.Pair[]) sharedElements.toArray(new androidx.core.util.Pair[sharedElements.size()]);
            Pair[] pairs = null;
            if (pairsarray != null) {
                pairs = new Pair[pairsarray.length];
                for (int i = 0; i < pairsarray.length; i++) {
                    androidx.core.util.Pair pair = pairsarray[i];
                    pairs[i] = Pair.create((View) pair.first, (String) pair.second);
                }
            }
            ActivityOptions activityOptions = ActivityOptions.makeSceneTransitionAnimation(this, pairs);
            intent.putExtra("bad_transition", true);
            Bundle bundle = activityOptions.toBundle();
            // The transition bundle is passed along with the launch, and the result comes back to
            // onActivityResult under 1238.
            ActivityCompat.startActivityForResult(this, intent, 1238, bundle);

        }
    }


    /**
     * Plays the station for a code. In apps with brands, it then pushes that station's brand home
     * without hiding the bar, but only when the code maps to a brand. Any exception is swallowed,
     * and whatever ran before it stays in effect.
     */
    public final void deepLinkPlayStation(String stationCode) {
        Logger.log("DEEP deepLinkPlayStation(" + stationCode + ")");
        try {
            changeStation(mainApp.initFeed.getStation(stationCode), null);
            if (mainApp.hasBrands()) {
                String brandCode = mainApp.stationBrandsFeed.getStationBrandCodeByStationCode(stationCode);
                if (brandCode != null) {
                    addFragmentOnTop(BrandHomeFragment.newInstance(brandCode), false);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resolves segment1 to a show in three tries: as a show key in showsFeed, then as a station
     * whose stationId has a show, then as a show app URL. A match opens the show page over the
     * current tab without hiding the bottom bar; no match shows the show_search_error snackbar.
     */
    public final void deepLinkShow(DeepLink deepLink) {
        Logger.log("DEEP deepLinkShow(" + deepLink.toString() + ")");
        Logger.log("DEEP segment1: " + deepLink.segment1);
        ShowItem show = mainApp.showsFeed.getShowItem(deepLink.segment1);
        if (show == null) {
            StationListItem station = mainApp.stationListFeed.getStationListItem(deepLink.segment1);
            Logger.log("DEEP station: " + station);
            if (station != null) {
                show = mainApp.showsFeed.getShowItemByStationId(station.stationId);
            }
            if (show == null) {
                show = mainApp.showsFeed.getShowItemByAppUrl(deepLink.segment1);
            }
        }
        if (show != null) {
            Logger.log("DEEP show: " + show.toString());
            ShowSolmelixFragment showSolmelixFragment = ShowSolmelixFragment.newInstance();
            showSolmelixFragment.setShow(show);
            showSolmelixFragment.animateEnter = false;
            addFragmentOnTopWithFade(showSolmelixFragment, false);
        } else {
            String snackbarMessage = mainApp.getLocalizedString("show_search_error");
            runOnUiThread(new ShowSnackbarRunnable(this, snackbarMessage));
        }
    }

    /**
     * Most actions select a tab and then clear the link, so it is not handled again by onNewIntent
     * or consentReady. Episode links keep the link until update() gets the solmelix response.
     */
    public final void handleDeepLink(DeepLink deepLink) {
        deepLink.toString();
        // Most cases select a tab before pushing anything, so pushed fragments sit on that tab's
        // root.
        switch (deepLink.action) {
            case NONE:
            case HOME:
                selectTab(0, true);
                DeepLinkManager.getInstance().clearLink();
                break;
            case RADIO:
                selectTab(1, true);
                if (deepLink.play) {
                    deepLinkPlayStation(deepLink.segment1);
                }
                DeepLinkManager.getInstance().clearLink();
                break;
            case STATIONS:
                selectTab(1, true);
                DeepLinkManager.getInstance().clearLink();
                break;
            case SHOWS:
                selectTab(2, true);
                DeepLinkManager.getInstance().clearLink();
                break;
            case MY_LIST:
            case QUEUE:
                selectTab(3, true);
                DeepLinkManager.getInstance().clearLink();
                break;
            case SETTINGS:
                selectTab(4, true);
                DeepLinkManager.getInstance().clearLink();
                break;
            case PODCAST:
            case BOX_SET:
            case LISTEN_AGAIN:
                // Without segment2 the link targets a show. When segment1 equals the link's host,
                // only the shows tab opens.
                if (deepLink.segment2 == null) {
                    selectTab(2, true);
                    if (!deepLink.segment1.equals(deepLink.getHost())) {
                        deepLinkShow(deepLink);
                    }
                    DeepLinkManager.getInstance().clearLink();
                } else {
                    // currentTab is still -1 when the link arrives before any tab exists. Home is
                    // selected and the show page opened, so the episode has a screen beneath it.
                    if (currentTab == -1) {
                        selectTab(0, true);
                        deepLinkShow(deepLink);
                    }
                    Logger.log("DEEP deepLinkEpisode(" + deepLink.toString() + ")");

                    // The same three-step lookup as deepLinkShow, repeated here to find the show
                    // whose episodes the feed will load.
                    ShowItem show = mainApp.showsFeed.getShowItem(deepLink.segment1);
                    if (show == null) {
                        StationListItem station = mainApp.stationListFeed.getStationListItem(deepLink.segment1);
                        if (station != null) {
                            show = mainApp.showsFeed.getShowItemByStationId(station.stationId);
                        }
                        if (show == null) {
                            show = mainApp.showsFeed.getShowItemByAppUrl(deepLink.segment1);
                        }
                    }
                    if (show != null) {
                        Logger.log("DEEP startFeed()");
                        solmelixFeed.setShow(show);
                        // The feed is stopped before its show, update interval, error limit and
                        // URL change, then restarted with this activity observing, so update()
                        // handles the episode.
                        solmelixFeed.stopFeed();
                        solmelixFeed.setUpdateInterval(-1);
                        solmelixFeed.setMaxLoadErrors(0);
                        solmelixFeed.setUrl(ListenUrls.getShowSolmelixUrl(show));
                        Logger.log("DEEP solmelixUrl: " + ListenUrls.getShowSolmelixUrl(show));
                        solmelixFeed.addObserver(this);
                        solmelixFeed.startFeed();
                    } else {
                        String snackbarMessage = mainApp.getLocalizedString("show_search_error");
                        runOnUiThread(new ShowSnackbarRunnable(this, snackbarMessage));
                    }
                }
                break;
            case STATION_CODE:
                selectTab(0, true);
                deepLinkPlayStation(deepLink.segment1);
                DeepLinkManager.getInstance().clearLink();
                break;
            case WEB:
                selectTab(0, true);
                String webUrl = deepLink.getUrl();
                // Only URLs that start with http, which includes https, are opened; the link is
                // cleared either way.
                if (webUrl != null && webUrl.startsWith("http")) {
                    BrowserFragment browserFragment = BrowserFragment.newInstance();
                    browserFragment.url = webUrl;
                    browserFragment.title = "";
                    addFragmentOnTopWithFade(browserFragment, true);
                }
                DeepLinkManager.getInstance().clearLink();
                break;
            case LOGIN:
                selectTab(0, true);
                String url = deepLink.getUrl();
                if (url != null && url.startsWith("http")) {
                    // Here the userIdv9 preference decides whether the user counts as logged in.
                    // Otherwise the URL waits in pendingUrl and the login screen starts with
                    // request code 1234; onActivityResult opens the URL after a successful login.
                    if (mainApp.prefs.contains("userIdv9")) {
                        Logger.log("AUTH User logged in, so go straight to the web page");
                        BrowserFragment browserFragment = BrowserFragment.newInstance();
                        browserFragment.url = url;
                        browserFragment.title = "";
                        addFragmentOnTopWithFade(browserFragment, true);
                    } else {
                        Logger.log("AUTH User not logged in, so log in first and then redirect to web page");
                        mainApp.pendingUrl = url;
                        Intent loginCampIntent = new Intent(thisActivity, LoginActivity.class);
                        loginCampIntent.putExtra("fromSettings", true);
                        startActivityForResult(loginCampIntent, 1234);
                    }
                }
                DeepLinkManager.getInstance().clearLink();
                break;
            case BRAND:
                selectTab(0, true);
                if (mainApp.hasBrands()) {
                    String brandCode = deepLink.segment1;
                    // addFragmentOnTop uses replace, so brand home and brand shows become two
                    // back-stack entries, and back returns from brand shows to brand home.
                    addFragmentOnTop(BrandHomeFragment.newInstance(brandCode), false);
                    if (deepLink.segment2 != null) {
                        // The brand's station ids go to BrandShowsFragment under brandStationIds,
                        // next to stationBrandCode.
                        ArrayList<StationListItem> brandStations = mainApp.stationBrandsFeed.getStationsByBrand(brandCode);
                        ArrayList<Integer> brandStationIds = new ArrayList<>();
                        for (StationListItem station : brandStations) {
                            brandStationIds.add(station.stationId);
                        }
                        BrandShowsFragment brandShowsFragment = new BrandShowsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("stationBrandCode", brandCode);
                        bundle.putIntegerArrayList("brandStationIds", brandStationIds);
                        brandShowsFragment.setArguments(bundle);
                        addFragmentOnTop(brandShowsFragment, false);
                    }
                }
                DeepLinkManager.getInstance().clearLink();
                break;
            case PREMIUM:
                selectTab(0, true);
                if (mainApp.isPremiumEnabled()) {
                    // The premium screen is requested after 2000 ms, the same delay
                    // checkPremiumOnboarding uses.
                    showPremiumDelayed(2000);
                }
                DeepLinkManager.getInstance().clearLink();
                break;
            case EVENT:
                String itemId = deepLink.segment1;
                VideoEventItem eventItem = VideoManager.getInstance().getEvent(itemId);
                // A missing or expired event shows the video_event_expired toast. Otherwise the
                // player starts only for a "play" link to a live event whose login rule is met,
                // and every other case opens the event details. This case leaves the link in
                // DeepLinkManager and selects home after starting the activity.
                if (eventItem == null || eventItem.isExpired()) {
                    Toast.makeText(this, mainApp.getLocalizedString("video_event_expired"), Toast.LENGTH_LONG).show();
                } else {
                    eventItem.toString();
                    if (deepLink.segment2 != null && deepLink.segment2.equals("play") &&
                           eventItem.isLive() && (!eventItem.isLoginRequired || mainApp.isLoggedIn())) {
                        Intent videoPlayerActivity = new Intent(thisActivity, VideoPlayerActivity.class);
                        videoPlayerActivity.putExtra("videoEventItem", eventItem);
                        startActivity(videoPlayerActivity);
                    } else {
                        Intent intent = new Intent(this, VideoEventActivity.class);
                        intent.putExtra("videoEventItem", eventItem);
                        startActivity(intent);
                    }
                }
                selectTab(0, true);
                break;
            case ALEXA_FLOW:
                // A linkStatus of 0 returns at once, with no tab selected and the link left in
                // place. A logged-out user goes to the login screen with the Alexa reason text,
                // under request code 1234.
                if (AlexaManager.getInstance().linkStatus == 0) {
                    return;
                }
                if (mainApp.isLoggedIn()) {
                    startActivity(AlexaManager.getInstance().getLinkIntent(this));
                } else {
                    Intent loginCampIntent = new Intent(this, LoginActivity.class);
                    loginCampIntent.putExtra("fromSettings", true);
                    loginCampIntent.putExtra("alexaReasonText", mainApp.getLocalizedString("alexa_user_login_reason_message"));
                    startActivityForResult(loginCampIntent, 1234);
                }
                selectTab(0, true);
                break;
            default:
                break;
        }
    }

    /**
     * With Sourcepoint enabled, the consent UI is left to Sourcepoint, whose handler interface
     * includes consentReady. Otherwise the built-in banner is filled in and shown to logged-out
     * users without a gdprConsent preference, and hidden for everyone else. Exceptions, such as
     * one from a missing banner view, are ignored.
     */
    public final void checkGdprConsent() {
        try {
            if (mainApp != null) {
                if (SourcepointManager.getInstance().isEnabled()) {
                    SourcepointManager.getInstance().buildGDPRConsentLib(this);
                    SourcepointManager.getInstance().loadMessage();
                } else {
                    final LinearLayout lytGdprConsent = (LinearLayout) findViewById(R.id.lytGdprConsent);
                    boolean shown = false;
                    if (!mainApp.isLoggedIn() && !mainApp.prefs.contains("gdprConsent")) {
                        shown = true;
                    }
                    if (shown) {
                        TextView gdprConsentText = (TextView) lytGdprConsent.findViewById(R.id.txtGdprConsent);
                        gdprConsentText.setText(Html.fromHtml(mainApp.getLocalizedString("gdpr_consent_info")));
                        gdprConsentText.setOnClickListener(new PrivacySettingsClickListener(this));

                        Button gdprDismissButton = (Button) findViewById(R.id.btnGdprConsentDismiss);
                        gdprDismissButton.setText(mainApp.getLocalizedString("gdpr_consent_dismiss"));
                        gdprDismissButton.setContentDescription(mainApp.getLocalizedString("gdpr_consent_dismiss"));
                        gdprDismissButton.setOnClickListener(new GdprConsentClickListener(this, lytGdprConsent));

                        // gdprConsentShown lets back and up navigation make the banner visible
                        // again once pushed screens close.
                        gdprConsentShown = true;

                        // post queues the DispatchRunnable on the banner's message queue, so it
                        // runs after this method has returned.
                        lytGdprConsent.post(new DispatchRunnable(this, 0, lytGdprConsent));
                    } else {
                        lytGdprConsent.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void onRateButtonListener(View v) {
        mainApp.rateApp(thisActivity);
    }

    /**
     * Handles a new intent delivered to the existing activity. The work is posted so it runs after
     * onNewIntent returns. A link already held by DeepLinkManager takes priority; otherwise a url
     * or app_url extra, with url preferred, is parsed into the manager and handled.
     */
    @Override
    public final void onNewIntent(final Intent intent) {
        Logger.log("DEEP onNewIntent()");
        super.onNewIntent(intent);
        new Handler().post(new Runnable() {
            @Override
            public final void run() {
                Bundle extras = intent.getExtras();
                if (DeepLinkManager.getInstance().hasLink()) {
                    handleDeepLink(DeepLinkManager.getInstance().getDeepLink());
                } else if (extras != null) {
                    Logger.log("DEEP extras: " + extras.toString());
                    if (intent.hasExtra("url") || intent.hasExtra("app_url")) {
                        Logger.log("DEEP Starting from intent (Notification)");
                        String url = intent.getStringExtra("url");
                        if (url == null) {
                            url = intent.getStringExtra("app_url");
                        }
                        Logger.log("DEEP url: " + url);
                        DeepLinkManager.getInstance().setLink(Uri.parse(url));
                        handleDeepLink(DeepLinkManager.getInstance().getDeepLink());
                    }
                }
            }
        });
    }

    /**
     * Single observer entry point for every feed this activity registers with: logout, init, the
     * episode solmelixFeed, shows and premium status. It returns early while either application
     * reference is null. After any branch, even for other observables, an existing settings
     * fragment refreshes its account and premium sections and the toolbar on the UI thread, and
     * super.update then receives the notification.
     */
    @Override
    public final void update(Observable observable, Object data) {
        if (frameworkApp == null || mainApp == null)
            return;

        if (observable == mainApp.logoutFeed) {
            mainApp.logoutFeed.stopFeed();
            // The observers are dropped after one answer, and the authorization preferences are
            // removed whether the logout succeeded or failed.
            mainApp.logoutFeed.deleteObservers();

            mainApp.prefs.remove("xAuthorization");
            mainApp.prefs.remove("xAuthorizationExpiry");
            mainApp.prefs.save();

            if (mainApp.logoutFeed.error) {
                thisActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(thisActivity, mainApp.logoutFeed.popupMessage, Toast.LENGTH_SHORT).show();
                        if (contentFragment != null) {
                            contentFragment.dismiss();
                        }
                    }
                });
            } else if (mainApp.logoutFeed.loggedOut) {
                // Subscriptions and bookmarks are cleared before the UI work is posted.
                SubscriptionsManager.getInstance().clearSubscriptions();
                BookmarkManager.getInstance().clearBookmarkSolmelix();

                thisActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (contentFragment != null) {
                            contentFragment.dismiss();
                        }

                        Analytics.getInstance().setUserId(null);

                        SerendipityManager.getInstance().sendSubscriptionMetadata();

                        // A logged-out user may need the consent banner again, so consent is
                        // checked again.
                        checkGdprConsent();

                        // An app that requires login cannot stay here. Feeds and observers are
                        // removed, exitRequested is set and the activity finishes.
                        // LoginSkipActivity then opens when the init feed has a sign-in incentive
                        // item, and LoginActivity opens otherwise. finish() does not end the
                        // method, so both start calls still run.
                        if (mainApp.isLoginRequired()) {
                            // Stop the current feed.
                            mainApp.initFeed.stopFeed();
                            mainApp.initFeed.deleteObserver(MainActivity.this);
                            mainApp.logoutFeed.stopFeed();
                            mainApp.logoutFeed.deleteObserver(MainActivity.this);

                            if (frameworkApp.j())
                                frameworkApp.U();
                            if (frameworkApp.k())
                                frameworkApp.W();

                            mainApp.exitRequested = true;
                            finish();

                            // If the Sign In Incentive view is enabled, show that.
                            if (mainApp.initFeed.hasSignInIncentiveItem()) {
                                Intent signInIncentiveIntent = new Intent(thisActivity, LoginSkipActivity.class);
                                startActivity(signInIncentiveIntent);
                            } else {
                                Intent signInIntent = new Intent(thisActivity, LoginActivity.class);
                                startActivity(signInIntent);
                            }
                        } else if (mainApp.currentStation != null &&
                                (mainApp.currentStation.getAttribute("loginRequired") != null &&
                                        mainApp.currentStation.getAttribute("loginRequired").equalsIgnoreCase("yes"))) {

                            // Stop the current feed.
                            mainApp.initFeed.stopFeed();
                            mainApp.initFeed.deleteObserver(MainActivity.this);
                            mainApp.logoutFeed.stopFeed();
                            mainApp.logoutFeed.deleteObserver(MainActivity.this);

                            if (frameworkApp.j())
                                frameworkApp.U();
                            if (frameworkApp.k())
                                frameworkApp.W();
                            // Picks the first station whose loginRequired attribute is missing,
                            // "no" or "optional", compared without regard to case. For [A: yes, B:
                            // optional, C: no], B is chosen; when no station qualifies, the
                            // station does not change.
                            StationItem[] stations = mainApp.initFeed.getStations();
                            int i = 0, len = stations.length;
                            while (i < len) {
                                StationItem station = stations[i];
                                if (station.getAttribute("loginRequired") != null &&
                                        !station.getAttribute("loginRequired").equalsIgnoreCase("no") &&
                                        !station.getAttribute("loginRequired").equalsIgnoreCase("optional")) {
                                    i++;
                                    continue;
                                }
                                changeStation(station, null);
                                break;
                            }
                        }
                    }
                });
            }
        } else if (observable == mainApp.initFeed) {
            mainApp.initFeed.stopFeed();
            mainApp.initFeed.deleteObservers();
            // The refreshed init feed replaces the current station, looked up by id, with its new
            // copy, and the stream details go to H with the HQ flag read before the swap. Nothing
            // changes when login is required but missing, or when no station is current.
            if ((!mainApp.isLoginRequired() || mainApp.isLoggedIn()) && mainApp.currentStation != null) {
                boolean hq = StationManager.getInstance().isHq();
                Logger.log("HQ/LQ: HQ: " + hq);
                StationManager.getInstance().setCurrentStation(mainApp.initFeed.getStation(mainApp.currentStation.getId()));
                if (frameworkApp.k()) {
                    beforeStationRefresh();
                    frameworkApp.H(mainApp.currentStation.getRootAttribute("name"),
                            mainApp.currentStation.getDescription(), mainApp.currentStation.getHqUrl(),
                            mainApp.currentStation.getLqUrl(), hq);
                    afterStationRefresh();
                } else {
                    frameworkApp.H(mainApp.currentStation.getRootAttribute("name"),
                            mainApp.currentStation.getDescription(), mainApp.currentStation.getHqUrl(),
                            mainApp.currentStation.getLqUrl(), hq);
                }
            }
        } else if (observable == solmelixFeed) {
            Logger.log("observable == solmelixFeed");
            solmelixFeed.deleteObserver(this);
            Logger.log("DEEP deepLinkHandleAudible()");
            DeepLink deepLink = DeepLinkManager.getInstance().getDeepLink();
            Logger.log("DEEP deepLink: " + deepLink.toString());
            if (deepLink.segment2 != null) {
                // A non-numeric segment2 matches no episode.
                AudibleItem audibleItem = null;
                try {
                    audibleItem = solmelixFeed.getAudibleByEpisodeId(Integer.parseInt(deepLink.segment2));
                } catch (NumberFormatException e) {
                    Logger.log("DEEP invalid episode id: " + deepLink.segment2);
                }
                Logger.log("DEEP audibleItem: " + audibleItem);
                if (audibleItem != null) {
                    if (deepLink.play) {
                        Logger.log("DEEP play");
                        mainApp.playAudible(audibleItem);
                        // The analytics category is "feed" for links from the blocks feed and the
                        // item's own category otherwise.
                        Analytics.getInstance().logEvent(deepLink.isFromBlocksFeed() ? "feed" : audibleItem.getCategory(),
                                "play", String.valueOf(audibleItem.getAnalyticsId()), 0);
                    } else {
                        Logger.log("DEEP listenlater");
                        // Listen later needs an account. For a logged-in user an unexpired item is
                        // added on the UI thread; anyone else is sent to login under request code
                        // 1234.
                        if (mainApp.isLoggedIn()) {
                            AudibleOnDemandItem onDemandItem = audibleItem.toAudibleOnDemandItem();
                            Logger.log("DEEP onDemandItem.isExpired(): " + onDemandItem.isExpired());
                            if (!onDemandItem.isExpired()) {
                                Analytics.getInstance().logEvent(deepLink.isFromBlocksFeed() ? "feed" : onDemandItem.getCategory(),
                                        "later", onDemandItem.getAnalyticsId(), 0);
                                runOnUiThread(new AddListenLaterRunnable(this, onDemandItem));
                            }
                        } else {
                            Intent loginCampIntent = new Intent(thisActivity, LoginActivity.class);
                            loginCampIntent.putExtra("fromSettings", true);
                            startActivityForResult(loginCampIntent, 1234);
                        }
                    }

                    // The now playing display is refreshed after either action.
                    updateNowPlaying3();

                } else {
                    String snackbarMessage = mainApp.getLocalizedString("episode_search_error");
                    runOnUiThread(new ShowSnackbarRunnable(this, snackbarMessage));
                }
            }
            DeepLinkManager.getInstance().clearLink();
        } else if (observable == mainApp.showsFeed) {
            // The nav menu is set up before the shows feed answers, so its shows and my list tabs
            // come back once the feed has shows.
            if (mainApp.showsFeed.hasShows()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        navMenu.findViewById(R.id.lytMenuLater).setVisibility(View.VISIBLE);
                        navMenu.findViewById(R.id.lytMenuShows).setVisibility(View.VISIBLE);
                        navMenu.setWeightSum(5.0F);
                    }
                });
            }
        } else if (observable == mainApp.initFeed.premiumStatusFeed) {
            // Removing the observer means each startPremiumStatusFeed call yields one notification
            // here.
            mainApp.initFeed.premiumStatusFeed.deleteObserver(this);
            PremiumStatusItem premiumStatusItem = mainApp.initFeed.premiumStatusFeed.getPremiumStatusItem();
            if (premiumStatusItem != null) {
                premiumStatusItem.toString();
            }
        }

        // SettingsFragment.instance is read once, so the posted task works on that same fragment.
        final SettingsFragment settingsFragment = SettingsFragment.instance;
        if (settingsFragment != null) {
            MainActivity activity = this;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        settingsFragment.updateAccountSection();
                        settingsFragment.updatePremiumSection();
                        updateToolbarState(getSupportFragmentManager().getBackStackEntryCount());

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }

        super.update(observable, data);
    }

    /**
     * Shows the power management sheet when the enableBatteryOptimisationCheck config is missing
     * or "true", battery saver is on and the app is not exempt from battery optimisations.
     * BatteryOptimisationCheckDisplayed is saved only when the sheet appears, so the sheet shows
     * at most once, and a launch with saver off checks again next time.
     */
    public final void checkBatteryOptimisation() {
        String enableOptimisationCheck = mainApp.globalConfigFeed.getValue(ListenUrls.appCode, "enableBatteryOptimisationCheck");
        if (enableOptimisationCheck == null || enableOptimisationCheck.equalsIgnoreCase("true")) {
            if (!mainApp.prefs.getBoolean("BatteryOptimisationCheckDisplayed")) {
                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                if (powerManager != null) {
                    boolean isPowerSaveMode = false;
                    boolean ignoringBatteryOptimisations = false;
                    isPowerSaveMode = powerManager.isPowerSaveMode();
                    ignoringBatteryOptimisations = powerManager.isIgnoringBatteryOptimizations(getPackageName());
                    if (isPowerSaveMode && !ignoringBatteryOptimisations) {
                        PowerManagementSheet capSheet = new PowerManagementSheet();
                        capSheet.show(getSupportFragmentManager(), "PowerManagementDialog");

                        mainApp.prefs.putBoolean("BatteryOptimisationCheckDisplayed", true);
                        mainApp.prefs.save();
                    }
                }
            }
        }
    }

    /**
     * Returns true when either a full-screen activity or a bottom sheet was shown, and that result
     * stops the later prompts in onCreate. Both forms log promo_prompt_view.
     */
    public final boolean showMigrationPromo() {
        MigrationPromoManager.PromotionType type = MigrationPromoManager.getInstance().showDialog();
        if (type == MigrationPromoManager.PromotionType.FULL_SCREEN) {
            Analytics.getInstance().logEvent("migration", "promo_prompt_view", "", 0);
            Intent intent = new Intent(thisActivity, MigrationPromoActivity.class);
            startActivity(intent);
            return true;
        } else if (type == MigrationPromoManager.PromotionType.DRAWER) {
            Analytics.getInstance().logEvent("migration", "promo_prompt_view", "", 0);
            MigrationPromoSheet migrationSheet = new MigrationPromoSheet();
            migrationSheet.show(getSupportFragmentManager(), "MigrationPromoDialog");
            return true;
        }
        return false;
    }

    /**
     * Prompts non-premium users in premium-enabled apps on every Nth app start. N comes from
     * premiumPromptLapsedDisplay for logged-in users whose premium has lapsed, and from
     * premiumPromptFirstDisplay otherwise. With N = 3, appStarts counts of 3, 6 and 9 show the
     * prompt and 4 does not.
     */
    public final boolean checkPremiumOnboarding() {
        if (mainApp.isPremiumEnabled() && !mainApp.isUserPremium()) {
            int promptEvery = Integer.parseInt(mainApp.globalConfigFeed
                    .getValue("all", (mainApp.isPremiumEnabled() && mainApp.isLoggedIn() && mainApp.initFeed.isUserPremiumLapsed() ? "premiumPromptLapsedDisplay" : "premiumPromptFirstDisplay")));
            boolean shouldDisplay = ((int) mainApp.counters.getCount("appStarts") % promptEvery == 0);
            if (shouldDisplay) {
                showPremiumDelayed(2000);
                Analytics.getInstance().logEvent("premium_source", "generic onboarding", null, 1);
                return true;
            }
        }
        return false;
    }

    /**
     * Decides the rate prompt from two config values and two stored values. Before any display
     * time is stored, the dialog shows once rateUsesSinceLastDisplay reaches rateUsesUntilPrompt.
     * After that, it shows once rateDaysBeforeReminding whole days have passed since
     * rateLastDisplayTime. A rateDisable preference turns the check off.
     */
    public final boolean checkRate() {
        Logger.log("RATE checkRate()");
        boolean showedRateDialog = false;
        if (!frameworkApp.preferences.contains("rateDisable")) {
            long currentTime = System.currentTimeMillis();
            try {
                int uses = Integer.parseInt(mainApp.globalConfigFeed.getValue("all", "rateUsesUntilPrompt"));
                int rateDaysBeforeReminding = Integer.parseInt(mainApp.globalConfigFeed.getValue("all", "rateDaysBeforeReminding"));
                long rateLastDisplayTime = frameworkApp.preferences.contains("rateLastDisplayTime") ? Long.parseLong(frameworkApp.preferences.getString("rateLastDisplayTime")) : currentTime;
                // Whole days, rounded down. For example, 3.5 days is 302400000 ms, and dividing by
                // DAY_IN_MILLIS (86400000) gives 3.
                int rateDaysSinceReminding = (int) ((currentTime - rateLastDisplayTime) / DateUtils.DAY_IN_MILLIS);
                boolean rateTestMode = Boolean.parseBoolean(mainApp.globalConfigFeed.getValue("all", "rateTestMode"));
                int rateUsesSinceLastDisplay = 0;
                if (frameworkApp.preferences.contains("rateUsesSinceLastDisplay")) {
                    rateUsesSinceLastDisplay = frameworkApp.preferences.getInt("rateUsesSinceLastDisplay");
                } else {
                    rateUsesSinceLastDisplay = 0;
                    frameworkApp.preferences.putInt(rateUsesSinceLastDisplay, "rateUsesSinceLastDisplay");
                }
                Logger.log("RATE rateUsesSinceLastDisplay: " + rateUsesSinceLastDisplay);
                Logger.log("RATE rateLastDisplayTime: " + rateLastDisplayTime);
                Logger.log("RATE currentTime: " + currentTime);
                Logger.log("RATE rateUsesUntilPrompt: " + uses);
                Logger.log("RATE rateDaysSinceReminding: " + rateDaysSinceReminding);
                Logger.log("RATE rateDaysBeforeReminding: " + rateDaysBeforeReminding);
                Logger.log("RATE rateTestMode: " + rateTestMode);
                // && binds tighter than ||, so this reads as (no display time and enough uses) or
                // (a display time and enough days). With rateUsesUntilPrompt 5 and no display
                // time, a stored count of 5 shows the dialog and 4 does not.
                if (!frameworkApp.preferences.contains("rateLastDisplayTime") && rateUsesSinceLastDisplay >= uses || frameworkApp.preferences.contains("rateLastDisplayTime") && rateDaysSinceReminding >= rateDaysBeforeReminding) {

                    RateAppDialog rateAppDialog = new RateAppDialog();
                    rateAppDialog.listener = this;
                    rateAppDialog.title = mainApp.initFeed.settingsItem.appRateMeTitle;
                    rateAppDialog.message = mainApp.initFeed.settingsItem.appRateMeMessage;
                    rateAppDialog.yesText = mainApp.initFeed.settingsItem.appRateMeYes;
                    rateAppDialog.noText = mainApp.initFeed.settingsItem.appRateMeNo;
                    rateAppDialog.laterText = mainApp.initFeed.settingsItem.appRateMeLater;
                    rateAppDialog.show(getSupportFragmentManager(), mainApp.initFeed.settingsItem.appRateMeTitle);

                    showedRateDialog = true;
                }
                // The counter grows on every call that gets this far, including the one that
                // showed the dialog, and rateLastDisplayTime is not written here. When a config
                // value fails to parse, the dialog and the counter update are both skipped and the
                // method returns false.
                ++rateUsesSinceLastDisplay;
                frameworkApp.preferences.putInt(rateUsesSinceLastDisplay, "rateUsesSinceLastDisplay");
                frameworkApp.preferences.save();
            } catch (Exception razz) {
                Logger.log("RATE Exception: " + razz.getMessage());
                razz.printStackTrace();
            }
        }
        return showedRateDialog;
    }
}
