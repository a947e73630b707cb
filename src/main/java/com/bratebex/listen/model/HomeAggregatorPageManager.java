/*
 * Builds the ordered home-screen rows for the aggregator layout and overrides both methods of
 * HomePageManager. Each updateItems call clears the shared items list and refills it in a fixed
 * order. The order is: featured promos, a featured video event, the listen-live row and stations,
 * the premium banner, more video events, continue listening, highlighted podcasts, an ad or the
 * recommended blocks, and a closing divider. Video, listening and app state are read at call time
 * from their shared instances. getItems hands out that same list, so holders see every rebuild.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.video.VideoManager;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;

public class HomeAggregatorPageManager extends HomePageManager {


    // =================================================================================================
    //  CONSTRUCTOR
    // -------------------------------------------------------------------------------------------------

    public HomeAggregatorPageManager() {
        // The base constructor runs first and already sets app the same way.
        app = (ListenMainApplication) MainApplication.instance;
    }



    // =================================================================================================
    //  GET ITEMS
    // -------------------------------------------------------------------------------------------------

    @Override
    public ArrayList<PageItem> getItems() {
        // Returns the live list, not a copy.
        return items;
    }




    // =================================================================================================
    //  UPDATE ITEMS
    // -------------------------------------------------------------------------------------------------

    @Override
    public void updateItems(ArrayList<StationListItem> stations, ArrayList<BlockItem> featured,
                            ArrayList<BlockItem> followBlocks)
    {
        // Cleared first so repeated calls don't stack rows. A caller holding the list sees it
        // refilled in place.
        items.clear();


        // Add the sticky featured content, if available
        if (featured != null && featured.size() > 0) {
            // One featured block gives a single PROMO_TOP row. Two or more are wrapped as
            // PROMO_TOP items inside one PROMO_TOP_LIST row.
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
            // First checked with true. If this adds an event, the later check with false is
            // skipped so the same featured event is not shown twice.
            if (VideoManager.getInstance().hasFirstFeaturedEvent(true)) {
                items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("video_watch_live")));
                items.add(new PageItem(PageItemType.VIDEO_EVENT, VideoManager.getInstance().getFirstFeaturedEvent()));
                hasFirstFeaturedEvent = true;
            }
        }


        // Add the all listen live stations button row
        items.add(new PageItem(PageItemType.LISTEN_LIVE, app.getLocalizedString("home_featured_stations_header"), app.getLocalizedString("home_all_stations_button")));



        // Add stations
        for (StationListItem station : stations) {
            if (station.isPremium() && !app.isRevenueCatEnabled()) continue;
            items.add(new PageItem(PageItemType.STATION, station));
        }



        // Add premium promo banner
        String premiumPromoInfo = app.getLocalizedString("premium_promo_info");
        if (app.isRevenueCatEnabled() && app.shouldShowPremiumBanner()) {
            items.add(new PageItem(PageItemType.PROMO_PREMIUM, premiumPromoInfo));
        }


        // Watch live
        if (VideoManager.getInstance().isEnabled()) {
            boolean hasFaturedVideos = false;
            // Second chance for a featured event, only when the first check added none.
            if (!hasFirstFeaturedEvent) {
                if (VideoManager.getInstance().hasFirstFeaturedEvent(false)) {
                    items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("video_watch_live")));
                    items.add(new PageItem(PageItemType.VIDEO_EVENT, VideoManager.getInstance().getFirstFeaturedEvent()));
                    hasFaturedVideos = true;
                }
            }

            if (VideoManager.getInstance().hasLivestreamEvents()) {
                // hasFaturedVideos is set only by the second check. So when the first check showed
                // a featured event, a single livestream still gets its own title row rather than a
                // divider.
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
                        // With two or more livestreams, the whole list goes into one
                        // VIDEO_EVENT_LIST row, and a title is added only when no featured event
                        // came just before.
                        items.add(new PageItem(PageItemType.TITLE_NO_PADDING, app.getLocalizedString("video_watch_live")));
                    }
                    items.add(new PageItem(PageItemType.VIDEO_EVENT_LIST, VideoManager.getInstance().getLivestreamEvents()));
                }
            }
        }


        // Check if has continue listening
        boolean hasSolmelix = ListeningManager.getInstance().containsSolmelix();
        if (hasSolmelix) {
            // Shown whenever solmelix exist, with no shows or login check.
            items.add(new PageItem(PageItemType.CONTINUE_LISTENING));
        }


        // Show all highlighted podcasts
        ArrayList<ShowItem> highlightedPodcastItems = app.showsFeed.getHighlightedPodcasts();
        if (highlightedPodcastItems != null && highlightedPodcastItems.size() > 0) {
            items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("home_featured_aod_header")));
            ArrayList<PageItem> podcastItems = new ArrayList<PageItem>();
            for (ShowItem showItem : highlightedPodcastItems) {
                // Each podcast row is built with the value 2, and the divider row is placed inside
                // the horizontal list, after the last podcast.
                podcastItems.add(new PageItem(PageItemType.PODCAST_HIGHLIGHTED, showItem, 2));
            }
            podcastItems.add(new PageItem(PageItemType.SHOW_HIGHLIGHTED_DIVIDER));
            items.add(new PageItem(PageItemType.PODCAST_HIGHLIGHTED_LIST, podcastItems, false));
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


        // Add the follow block items
        if (followBlocks != null && followBlocks.size() > 0) {
            items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("home_recommends_header").replace("#STATION#", app.getBrandName())));
            for (int i = 0 ; i < followBlocks.size() ; i++) {
                if (app.hasAdId()) {
                    // Ad placement follows the base constants: 4 or more blocks get an ad before
                    // index 3, and 2 to 3 blocks get an ad before index 1. With exactly 1 block,
                    // index 1 is never reached, so no ad is added.
                    if (followBlocks.size() >= AD_LONG_LIST_MIN && i == AD_LONG_LIST_IDX) {
                        items.add(new PageItem(PageItemType.AD, app.getDfpAndroidId()));
                    }
                    else if (followBlocks.size() >= AD_SHORT_LIST_MIN && followBlocks.size() < AD_LONG_LIST_MIN && i == AD_SHORT_LIST_IDX) {
                        items.add(new PageItem(PageItemType.AD, app.getDfpAndroidId()));
                    }
                }

                BlockItem followBlock = followBlocks.get(i);
                // The row type is taken from the block itself.
                items.add(new PageItem(followBlock.getType(), followBlock));
            }
        }


        // Add a large divider at the bottom of the list
        items.add(new PageItem(PageItemType.LARGE_DIVIDER));

    }










}
