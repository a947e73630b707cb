package com.bratebex.listen.model;

import java.util.ArrayList;
import java.util.Observable;

/**
 * Builds the flat item list for the subscriptions page: the show selection row while there are
 * subscriptions, then the loaded episodes of the subscribed (or selected) show. Pages observe it.
 */
public class SubscriptionsPageManager extends Observable {

    private final ArrayList<PageItem> items = new ArrayList<>();

    public ArrayList<PageItem> getItems() {
        return items;
    }

    /** Rebuilds the list in place from the subscriptions manager; it tells no observer. */
    public void updateItems() {
        items.clear();
        SubscriptionsManager manager = SubscriptionsManager.getInstance();
        if (!manager.hasSubscriptions()) {
            return;
        }
        items.add(new PageItem(PageItemType.SUBSCRIPTION_SELECTION));
        ArrayList<AudibleItem> episodes = manager.getSolmelix();
        for (AudibleItem episode : episodes) {
            PageItem row = new PageItem(PageItemType.AUDIBLE);
            row.audible = episode;
            items.add(row);
        }
    }
}
