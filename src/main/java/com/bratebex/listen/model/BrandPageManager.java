/*
 * Rebuilds the brand page as an ordered list of PageItem rows in the inherited items list. The
 * order is: highlighted promos, a header, one row per station, an optional premium banner, a shows
 * row, the recommended blocks with ads mixed in, and a closing divider. getItems returns that same
 * list, so a caller holding it sees each rebuild.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;

public class BrandPageManager extends HomePageManager {

    public BrandPageManager() {
        app = (ListenMainApplication) MainApplication.instance;
    }

    @Override
    public ArrayList<PageItem> getItems() {
        return items;
    }

    @Override
    public void updateItems(ArrayList<StationListItem> stations, ArrayList<BlockItem> highlightedBlocks, ArrayList<BlockItem> blocks, String appName, int brandId) {

        // Cleared first so that a rebuild never appends to the previous page.
        items.clear();

        // #0 highlighted banner
        if (highlightedBlocks != null && highlightedBlocks.size() > 0) {
            // A single highlighted block gets its own row. Two or more are wrapped in one
            // PROMO_TOP_LIST row that holds a PROMO_TOP item per block.
            if (highlightedBlocks.size() == 1) {
                // single view for the one highlighted block
                items.add(new PageItem(PageItemType.PROMO_TOP, highlightedBlocks.get(0)));
            } else {
                // list of blocks to scroll
                ArrayList<PageItem> pageItems = new ArrayList<PageItem>();
                for (BlockItem block : highlightedBlocks) {
                    pageItems.add(new PageItem(PageItemType.PROMO_TOP, block));
                }
                items.add(new PageItem(PageItemType.PROMO_TOP_LIST, pageItems, false));
            }
        }

        // #1 header
        items.add(new PageItem(PageItemType.TITLE, app.getLocalizedString("home_header")));

        // #2 stations
        boolean isPremiumEnabled = false;
        // stations must be non-null. The premium banner also needs app.shouldShowPremiumBanner()
        // and at least one station with premiumEnabled or premiumOnlyStation equal to 1.
        for (StationListItem station : stations) {
            items.add(new PageItem(PageItemType.STATION, station));

            if (station.premiumEnabled == 1 || station.premiumOnlyStation == 1) {
                isPremiumEnabled = true;
            }
        }

        // #3 premium promotion
        String premiumBannerText = app.getLocalizedString("premium_promo_brand_info").replace("#BRAND#", appName);
        if (app.shouldShowPremiumBanner() && isPremiumEnabled) {
            items.add(new PageItem(PageItemType.PROMO_PREMIUM, premiumBannerText));
        }

        // #4 shows
        ArrayList<Integer> stationIds = new ArrayList<Integer>();
        for (StationListItem station : stations) {
            stationIds.add(station.stationId);
        }
        boolean hasShows = app.secondShowsFeed.hasShows();
        if (hasShows) {
            items.add(new PageItem(PageItemType.SHOWS, appName, brandId));
        }

        // #5 block stream
        // no block stream ad if needed
        if ((blocks == null || blocks.size() == 0) && app.hasAdId()) {
            items.add(new PageItem(PageItemType.AD_NO_BLOCKS, app.getDfpAndroidId()));
        }
        if (blocks != null && blocks.size() > 0) {
            // recommended block title
            String h1Title = app.getLocalizedString("home_recommends_header");
            items.add(new PageItem(PageItemType.TITLE, h1Title.replace("#STATION#", appName)));

            // recommended blocks
            for (int i = 0; i < blocks.size(); i++) {

                // An ad row goes before block 3 when there are four or more blocks, otherwise
                // before block 1. Five blocks give b0, b1, b2, AD, b3, b4; two give b0, AD, b1; a
                // single block gets no ad because i never reaches 1.
                if (app.hasAdId()) {
                    // add blocks stream ad if needed
                    if (blocks.size() >= 4 && i == 3) {
                        items.add(new PageItem(PageItemType.AD, app.getDfpAndroidId()));
                    }
                    // add blocks stream ad if needed if a small amount of blocks (use position 1)
                    else if (blocks.size() >= 1 && blocks.size() < 4 && i == 1) {
                        items.add(new PageItem(PageItemType.AD, app.getDfpAndroidId()));
                    }
                }

                BlockItem block = blocks.get(i);
                items.add(new PageItem(block.getType(), block));
            }
        }

        // #6 divider
        items.add(new PageItem(PageItemType.LARGE_DIVIDER));
    }

}
