/*
 * Runs on the UI thread with the now playing result: when there is no show name it selects the
 * given page as a tab, and otherwise it opens the named show's page.
 */
package com.bratebex.listen.controller.activity;

import com.bratebex.listen.model.ShowItem;

import app.solmelix.ShowSolmelixFragment;

// Opens the tab or show requested by the now playing screen.
public final class ShowByNameRunnable implements Runnable {
    public final MainActivity activity;
    public final String showName;
    public final int page;

    public ShowByNameRunnable(MainActivity activity, String showName, int page) {
        this.activity = activity;
        this.showName = showName;
        this.page = page;
    }

    @Override
    public final void run() {
        if (showName == null) {
            activity.selectTab(page, true);
        } else {
            ShowItem show = activity.mainApp.showsFeed.getShowItemByName(showName);
            if (show != null) {
                // When a pushed screen is on top, it is popped first so the show page takes its
                // place; an unknown show name does nothing.
                if (activity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    activity.getSupportFragmentManager().popBackStack();
                }
                ShowSolmelixFragment showSolmelixFragment = ShowSolmelixFragment.newInstance();
                showSolmelixFragment.setShow(show);
                showSolmelixFragment.animateEnter = false;
                activity.addFragmentOnTopWithFade(showSolmelixFragment, false);
            }
        }
    }
}
