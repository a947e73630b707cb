/*
 * Parses the blocks JSON loaded by the AuthorizationFeed base into a BlocksItem and offers
 * filtered views of it for the current user. parseData stores the result and notifies observers
 * with it, or with the JsonSyntaxException when the input is bad; the getters read that stored
 * result on each call. Both filtered getters apply the same steps in order: status match, the
 * remote filterAudibleBlocks switch, the RevenueCat switch and then the premium audience check
 * against the user's state.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvolia.framework.controller.MainApplication;

import app.listen.support.ListenUrls;

import logging.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import feed.AuthorizationFeed;

public class BlocksFeed extends AuthorizationFeed {

    private Gson gson;

    /**
     * Null until the first successful parse; a parse error leaves the previous value in place.
     */
    private BlocksItem blocks;

    public static class BlocksItem {
        public ArrayList<BlockItem> data;
    }

    public BlocksFeed() {
        super();
        gson = new Gson();
    }

    /**
     * Builds a new list on each call from the blocks with status active, reading premium state and
     * config at call time. Example: for a non-premium user with RevenueCat disabled, a block whose
     * slug contains premium is dropped even when its targeting is all_users, while a block with
     * null targeting is kept.
     */
    public ArrayList<BlockItem> getBlocks() {
        ArrayList<BlockItem> items = new ArrayList<BlockItem>();
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        boolean isUserPremium = app.isUserPremium();
        boolean isRevenueCatEnabled = app.isRevenueCatEnabled();

        // depends if the user has a remote config that filters out audible
        boolean filterAudibleBlocks = false;
        String filterAudibleBlocksStr = app.globalConfigFeed.getValue(ListenUrls.appCode, "filterAudibleBlocks");
        if (filterAudibleBlocksStr != null && filterAudibleBlocksStr.equalsIgnoreCase("true")) {
            filterAudibleBlocks = true;
        }

        if (blocks != null && blocks.data != null) {
            for (BlockItem b : blocks.data) {
                // Expects every block to carry a status, type and slug, since these are
                // dereferenced without null checks.
                if (b.status.equals("active")) {

                    // filter out audible blocks if configured
                    if (filterAudibleBlocks) {
                        if (b.type.equals("listenagain")) {
                            continue;
                        }
                    }

                    // filter out revenue cat blocks if not enabled
                    if (!isRevenueCatEnabled && b.slug.contains("premium")) {
                        continue;
                    }

                    if (isUserPremium && b.isPremiumBlock()) {
                        items.add(b);
                    } else if (!isUserPremium && b.isNonPremiumBlock()) {
                        items.add(b);
                    }
                }
            }
        }
        return items;
    }

    /**
     * Applies the same filters as getBlocks to status highlighted. A block never appears in both
     * lists, because status holds a single value.
     */
    public ArrayList<BlockItem> getHighlightedBlocks() {
        ArrayList<BlockItem> items = new ArrayList<BlockItem>();
        ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
        boolean isUserPremium = app.isUserPremium();
        boolean isRevenueCatEnabled = app.isRevenueCatEnabled();

        // depends if the user has a remote config that filters out audible
        boolean filterAudibleBlocks = false;
        String filterAudibleBlocksStr = app.globalConfigFeed.getValue(ListenUrls.appCode, "filterAudibleBlocks");
        if (filterAudibleBlocksStr != null && filterAudibleBlocksStr.equalsIgnoreCase("true")) {
            filterAudibleBlocks = true;
        }

        // use all highlighted blocks
        if (blocks != null && blocks.data != null) {
            for (BlockItem b : blocks.data) {
                if (b.status.equals("highlighted")) {

                    // filter out audible blocks if configured
                    if (filterAudibleBlocks) {
                        if (b.type.equals("listenagain")) {
                            continue;
                        }
                    }

                    // filter out revenue cat blocks if not enabled
                    if (!isRevenueCatEnabled && b.slug.contains("premium")) {
                        continue;
                    }

                    if (isUserPremium && b.isPremiumBlock()) {
                        items.add(b);
                    } else if (!isUserPremium && b.isNonPremiumBlock()) {
                        items.add(b);
                    }
                }
            }
        }
        return items;
    }

    /**
     * Unlike getHighlightedBlocks, this applies no audience or config filters, so it can return
     * true while that method returns an empty list.
     */
    public boolean hasHighlightedBlocks() {
        // use all highlighted blocks
        if (blocks != null && blocks.data != null) {
            for (BlockItem b : blocks.data) {
                if (b.status.equals("highlighted")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void parseData(InputStream is) {
        Logger.log("BLO parseData()");
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            // Gson returns null for an empty stream; the check below turns that into an empty
            // BlocksItem whose data is null.
            blocks = gson.fromJson(reader, BlocksItem.class);
        } catch (JsonSyntaxException e) {
            Logger.log("BLO JsonSyntaxException: " + e.getMessage());
            // java.util.Observable sends nothing unless setChanged is called before each
            // notifyObservers.
            setChanged();
            notifyObservers(e);
            return;
        }

        if (blocks == null) {
            blocks = new BlocksItem();
        }
        Logger.log("BLO Loaded [" + (blocks.data != null ? blocks.data.size() : 0));
        setChanged();
        notifyObservers(blocks);
    }
}
