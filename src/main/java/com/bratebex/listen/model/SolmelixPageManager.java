package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Builds the flat item list for one show's episode page: the show image, its description, a sign-in
 * row for signed-out users, the season tabs when the episodes span several seasons, the episodes of
 * the selected season, and a "load more" row while the feed has further pages.
 */
public class SolmelixPageManager {

    private ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
    private ArrayList<PageItem> items = new ArrayList<>();

    public ArrayList<PageItem> getItems() {
        return items;
    }

    /**
     * Rebuilds the list in place for {@code show}. A season of 0 or less lists every episode;
     * otherwise only that season's episodes are listed.
     */
    public void updateItems(ShowItem show, SolmelixFeed feed, int season) {
        items.clear();
        if (show == null) {
            return;
        }
        items.add(new PageItem(PageItemType.IMAGE, show));
        items.add(new PageItem(PageItemType.DESCRIPTION, show));
        if (app.isLoginAllowed() && !app.isUserLoggedIn()) {
            items.add(new PageItem(PageItemType.SIGN_IN_BUTTON, app.getLocalizedString("show_subscriptions_login_button")));
        }
        if (feed == null || !feed.isLoaded()) {
            return;
        }
        ArrayList<AudibleItem> episodes = feed.getAllSolmelix();
        ArrayList<Integer> seasons = new ArrayList<>();
        for (AudibleItem episode : episodes) {
            int number = seasonOf(episode);
            if (number > 0 && !seasons.contains(number)) {
                seasons.add(number);
            }
        }
        if (seasons.size() > 1) {
            Collections.sort(seasons);
            PageItem tabs = new PageItem(PageItemType.SEASONS_TAB);
            tabs.seasonNumbers = seasons;
            items.add(tabs);
        }
        items.add(new PageItem(PageItemType.DIVIDER));
        for (AudibleItem episode : episodes) {
            if (season > 0 && seasons.size() > 1 && seasonOf(episode) != season) {
                continue;
            }
            PageItem row = new PageItem(PageItemType.AUDIBLE, show);
            row.audible = episode;
            items.add(row);
        }
        if (feed.hasNextPage()) {
            items.add(new PageItem(PageItemType.LOAD_MORE_BUTTON, app.getLocalizedString("search_more_results")));
        }
    }

    private static int seasonOf(AudibleItem episode) {
        return episode.podcastEpisode == null ? 0 : episode.podcastEpisode.podcastEpisodeSeason;
    }
}
