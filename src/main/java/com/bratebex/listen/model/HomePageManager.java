/*
 * Builds the ordered list of home-screen rows that a screen reads through getItems. Each
 * updateItems call clears the single items list and refills it in a fixed order. The rows are
 * featured promos, video events, a titled station list, the premium banner, highlighted shows, an
 * ad or the recommended blocks, and continue listening. Video, listening, shows and login state
 * are read from their shared instances at call time. Subclasses reuse the app, items and
 * ad-position constants, and replace the build order by overriding updateItems.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.video.VideoManager;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;
import java.util.List;

public class HomePageManager {

    /**
     * Ad positions in the follow-block list. With 1 to 3 blocks the ad goes before index 1. With 4
     * or more it goes before index 3, the fourth block.
     */
    public static final int AD_SHORT_LIST_MIN = 1;
    public static final int AD_SHORT_LIST_IDX = 1;
    public static final int AD_LONG_LIST_MIN = 4;
    public static final int AD_LONG_LIST_IDX = 3;

    /**
     * Set from the shared application object at construction. Subclasses read it directly.
     */
    public ListenMainApplication app;
    /**
     * A single list that every rebuild reuses; getItems returns it without copying.
     */
    public ArrayList<PageItem> items = new ArrayList<PageItem>();


    // =================================================================================================
    //  CONSTRUCTOR
    // -------------------------------------------------------------------------------------------------

    public HomePageManager() {
        app = (ListenMainApplication) MainApplication.instance;
    }



    // =================================================================================================
    //  GET ITEMS
    // -------------------------------------------------------------------------------------------------

    public ArrayList<PageItem> getItems() {
        return items;
    }



    // =================================================================================================
    //  UPDATE ITEMS
    // -------------------------------------------------------------------------------------------------

    public void updateItems(ArrayList<StationListItem> stations, ArrayList<BlockItem> featured,
                            ArrayList<BlockItem> followBlocks)
    {
        // Cleared first so repeated calls don't stack rows.
        items.clear();


        // Add the sticky featured content, if available
        if (featured != null && featured.size() > 0) {

            // One featured block gives a single PROMO_TOP row. Two or more become PROMO_TOP items
            // inside one PROMO_TOP_LIST row.
            if (featured.size() == 1) {
                items.add(new PageItem(PageItemType.PROMO_TOP, featured.get(0)));
            }
            else {
                ArrayList<PageItem> options = new ArrayList<PageItem>();
                for (BlockItem item : featured) {
                    options.add(new PageItem(PageItemType.PROMO_TOP, item));
                }
                items.add(new PageItem(PageItemType.PROMO_TOP_LIST, options, false));
            }
        }


        // Watch live
        boolean hasFirstFeaturedEvent = false;
        if (VideoManager.getInstance().isEnabled()) {
            // If a featured event is shown here, the second video section below skips its own
            // featured check so the event appears once.
            if (VideoManager.getInstance().hasFirstFeaturedEvent(true)) {
                items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("video_watch_live")));
                items.add(new PageItem(PageItemType.VIDEO_EVENT, VideoManager.getInstance().getFirstFeaturedEvent()));
                hasFirstFeaturedEvent = true;
            }
        }


        // Add station list header and stations
        items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("home_header")));
        for (StationListItem station : stations) {
            if (station.isPremium() && !app.isRevenueCatEnabled()) continue;
            items.add(new PageItem(PageItemType.STATION, station));
        }


        // Add premium promo banner
        if (app.isRevenueCatEnabled() && app.shouldShowPremiumBanner()) {
            // Aggregator apps get the generic text. Other apps get the brand text with "#BRAND#"
            // replaced by the brand name.
            String premiumPromoInfo = app.isAggregatorApp() ?
                    app.getLocalizedString("premium_promo_info") :
                    app.getLocalizedString("premium_promo_brand_info").replace("#BRAND#", app.getBrandName());
            items.add(new PageItem(PageItemType.PROMO_PREMIUM, premiumPromoInfo));
        }


        // Watch live
        if (VideoManager.getInstance().isEnabled()) {
            boolean hasFaturedVideos = false;
            if (!hasFirstFeaturedEvent) {
                if (VideoManager.getInstance().hasFirstFeaturedEvent(false)) {
                    items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("video_watch_live")));
                    items.add(new PageItem(PageItemType.VIDEO_EVENT, VideoManager.getInstance().getFirstFeaturedEvent()));
                    hasFaturedVideos = true;
                }
            }

            if (VideoManager.getInstance().hasLivestreamEvents()) {
                // hasFaturedVideos is true only when the second check added an event. After a
                // first-pass event, a single livestream still gets its own title.
                if (VideoManager.getInstance().totalLivestreamEvents() == 1) {
                    if (!hasFaturedVideos) {
                        // There are no featured videos
                        items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("video_watch_live")));
                    }
                    else {
                        // There are featured videos, so add a divider instead of the heading
                        items.add(new PageItem(PageItemType.LARGE_DIVIDER));
                    }
                    items.add(new PageItem(PageItemType.VIDEO_EVENT, VideoManager.getInstance().getLivestreamEvents().get(0)));
                }
                else {
                    if (!hasFaturedVideos) {
                        items.add(new PageItem(PageItemType.TITLE_NO_PADDING, app.getLocalizedString("video_watch_live")));
                    }
                    items.add(new PageItem(PageItemType.VIDEO_EVENT_LIST, VideoManager.getInstance().getLivestreamEvents()));
                }
            }
        }


        // Add highlighted shows, if available
        List<ShowItem> showItems = app.showsFeed.getHighlightedShows();
        // Each show becomes its own SHOW_HIGHLIGHTED row under one title, not a grouped list.
        if (showItems != null && showItems.size() > 0) {
            items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("shows_highlighted_header")));
            for (ShowItem item : showItems) {
                items.add(new PageItem(PageItemType.SHOW_HIGHLIGHTED, item));
            }
        }


        // Check if has blocks?
        if (followBlocks != null && followBlocks.size() > 0) {
            // do nothing
        } else {
            // has no blocks
            if (app.hasAdId()) {
                // A standalone ad row appears only when there are no follow blocks and the app has
                // an ad id.
                items.add(new PageItem(PageItemType.AD_NO_BLOCKS, app.getDfpAndroidId()));
            }
        }


        // Check if has shows
        boolean hasShows = app.showsFeed.hasShows();

        // Check if has continue listening
        if (hasShows) {
            // Continue listening needs three things: shows available, a logged-in user and stored
            // solmelix.
            if (app.isUserLoggedIn()) {
                boolean hasSolmelix = ListeningManager.getInstance().containsSolmelix();
                if (hasSolmelix) {
                    items.add(new PageItem(PageItemType.CONTINUE_LISTENING));
                }
            }
        }


        // Add the follow block items
        if (followBlocks != null && followBlocks.size() > 0) {
            items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("home_recommends_header").replace("#STATION#", app.getBrandName())));
            for (int i = 0 ; i < followBlocks.size() ; i++) {

                if (app.hasAdId()) {
                    // Example with 4 blocks and an ad id: the rows are block 0, 1, 2, then the ad,
                    // then block 3. With 2 blocks the ad comes between them.
                    if (followBlocks.size() >= AD_LONG_LIST_MIN && i == AD_LONG_LIST_IDX) {
                        items.add(new PageItem(PageItemType.AD, app.getDfpAndroidId()));
                    }
                    else if (followBlocks.size() >= AD_SHORT_LIST_MIN && followBlocks.size() < AD_LONG_LIST_MIN && i == AD_SHORT_LIST_IDX) {
                        items.add(new PageItem(PageItemType.AD, app.getDfpAndroidId()));
                    }
                }

                BlockItem followBlock = followBlocks.get(i);
                // This skip runs after the ad check, and indexes count skipped blocks too. So an
                // ad is still placed at its index even when the block there is dropped.
                if (!hasShows && followBlock.getType() == PageItemType.PROMO_AUDIO) continue;
                items.add(new PageItem(followBlock.getType(), followBlock));
            }
        }


    }


    /**
     * Five-argument form that does nothing here; calls have an effect only through a subclass that
     * overrides it.
     */
    public void updateItems(ArrayList<StationListItem> stations, ArrayList<BlockItem> featured,
                            ArrayList<BlockItem> followBlocks, String value, int index) {}


}
