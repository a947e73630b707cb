/*
 * Drives a five-tab bottom navigation: 0 home, 1 stations, 2 podcasts, 3 my list, and any other
 * index settings. selectTab swaps in a new fragment when the tab changes, records history and
 * sends analytics and an accessibility announcement. Reselecting the shown tab unwinds its back
 * stack, or calls scrollToTop2 when there is nothing to unwind. scrollToTop2 reaches the live
 * fragments through their static instance fields, so it relies on that tab's fragment already
 * being shown. initNavMenu relabels the shows tab as podcasts and trims the bar when the feed has
 * no shows.
 */
package com.bratebex.listen.controller.activity;

import android.os.Bundle;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.bauermedia.key103.R;

import app.listen.support.Analytics;
import app.solmelix.AppFragment;
import app.solmelix.HomeFragment;
import app.solmelix.MyListFragment;
import app.solmelix.PodcastsFragment;
import app.solmelix.SettingsFragment;
import app.solmelix.StationsFragment;
import logging.Logger;

public class MainAggregatorActivity extends MainActivity {

    @Override
    public final void initNavMenu() {
        super.initNavMenu();

        showsTab.setText(app.getLocalizedString("main_navbar_podcasts"));
        showsTab.setContentDescription(app.getLocalizedStrings("access_podcasts_tab", "access_suffix_tab"));

        // With no shows in the feed, the later and shows entries are hidden and the weight sum is
        // set to 3 for the items left visible.
        if (!app.showsFeed.hasShows()) {

            navMenu.findViewById(R.id.lytMenuLater).setVisibility(View.GONE);
            navMenu.findViewById(R.id.lytMenuShows).setVisibility(View.GONE);
            navMenu.setWeightSum(3.0f);
        }
    }


    @Override
    public final void scrollToTop2(int tab) {
        // Tab indices match selectTab; tab 3 only logs, and every index other than 0 to 3 is
        // treated as settings.
        if (tab == 0)
        {
            HomeFragment homeFragment = HomeFragment.instance;
            Logger.log("SCR scrollToTop()");
            homeFragment.scrollToTop(homeFragment.scrollView);
        }
        else if (tab == 1)
        {
            StationsFragment stationsFragment = StationsFragment.instance;
            Logger.log("SCR scrollToTop()");
            stationsFragment.scrollToTop(stationsFragment.stationsList);
        }
        else if (tab == 2)
        {
            PodcastsFragment podcastsFragment = PodcastsFragment.instance;
            Logger.log("SCR scrollToTop()");
            podcastsFragment.scrollToTop(podcastsFragment.scrollView);
        }
        else if (tab == 3)
        {
            // the list tab has nothing to scroll
            Logger.log("SCR scrollToTop()");
        }
        else
        {
            // Settings has no scroll helper here, so its NestedScrollView is found in the
            // fragment's root view and scrolled by its negated offsets: with scrollX 0 and scrollY
            // 400 it smooth-scrolls by (0, -400) back to the top.
            AppFragment settingsFragment = SettingsFragment.instance;
            Logger.log("SCR scrollToTop()");
            NestedScrollView scrSettings = (NestedScrollView) settingsFragment.rootView.findViewById(R.id.scrSettings);
            scrSettings.smoothScrollBy(-scrSettings.getScrollX(), -scrSettings.getScrollY());
        }
    }

    @Override
    public final void selectTab(int tab, boolean addToHistory) {
        try {
            // Only a change of tab rebuilds the fragment; reselecting the shown tab goes to the
            // else branch.
            if (currentTab != tab) {
                // Moving to a lower index slides left: going from tab 3 to tab 1 gives 3 > 1, so
                // true. This must be read before currentTab is overwritten.
                boolean slideLeft = currentTab > tab ? true : false;
                currentTab = tab;
                // History grows only when addToHistory is true; the tab switch happens either way.
                if (addToHistory)
                    tabHistory.add(tab);
                // Called after currentTab is set, so it sees the new value.
                tintControls();
                if (tab == 0) {
                    // Each branch creates a fresh fragment with an empty argument bundle, passes
                    // it to setFragmentRoot with the slide direction, then logs the menu event and
                    // screen path and announces the page.
                    HomeFragment homeFragment = new HomeFragment();
                    homeFragment.setArguments(new Bundle());
                    setFragmentRoot(homeFragment, tab, slideLeft);
                    Analytics.getInstance().trackEvent("menu", "tab", "home", 0);
                    Analytics.getInstance().trackScreen("/home/");
                    app.sendAccessibilityAnnouncement(app.getLocalizedString("access_home_page"));
                }
                else if (tab == 1) {
                    StationsFragment stationsFragment = new StationsFragment();
                    stationsFragment.setArguments(new Bundle());
                    setFragmentRoot(stationsFragment, tab, slideLeft);
                    Analytics.getInstance().trackEvent("menu", "tab", "stations", 0);
                    Analytics.getInstance().trackScreen("/stations/");
                    app.sendAccessibilityAnnouncement(app.getLocalizedString("access_all_stations_page"));
                }
                else if (tab == 2) {
                    PodcastsFragment podcastsFragment = new PodcastsFragment();
                    podcastsFragment.setArguments(new Bundle());
                    setFragmentRoot(podcastsFragment, tab, slideLeft);
                    Analytics.getInstance().trackEvent("menu", "tab", "podcasts", 0);
                    Analytics.getInstance().trackScreen("/podcast/");
                    app.sendAccessibilityAnnouncement(app.getLocalizedString("access_podcasts_page"));

                }
                else if (tab == 3) {
                    MyListFragment myListFragment = new MyListFragment();
                    myListFragment.setArguments(new Bundle());
                    setFragmentRoot(myListFragment, tab, slideLeft);
                    Analytics.getInstance().trackEvent("menu", "tab", "later", 0);
                    Analytics.getInstance().trackScreen("/queue/");
                    app.sendAccessibilityAnnouncement(app.getLocalizedString("access_my_list_page"));
                }
                else {
                    SettingsFragment settingsFragment = new SettingsFragment();
                    settingsFragment.setArguments(new Bundle());
                    setFragmentRoot(settingsFragment, tab, slideLeft);
                    Analytics.getInstance().trackEvent("menu", "tab", "settings", 0);
                    Analytics.getInstance().trackScreen("/settings/");
                    app.sendAccessibilityAnnouncement(app.getLocalizedString("access_settings_page"));
                }
            }
            else
            {
                // Pops nested screens until one back stack entry remains; scrolling to top happens
                // only when the user is already at that root entry.
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    while (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                        getSupportFragmentManager().popBackStackImmediate();
                    }
                }
                else
                {
                    scrollToTop2(tab);
                }
            }
            // Runs both on a tab change and on a reselect.
            updateToolbarState(1);
        }
        catch (Exception e) {


        }
    }
}
