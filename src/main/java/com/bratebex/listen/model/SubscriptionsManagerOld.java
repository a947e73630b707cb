package com.bratebex.listen.model;

import java.util.HashSet;
import java.util.Set;

/**
 * The older show filter of the subscriptions page, where several shows can be selected at once. A
 * change is passed on to the subscriptions manager's listeners as a filter update.
 */
public class SubscriptionsManagerOld {

    private static SubscriptionsManagerOld instance;

    private final Set<Integer> filteredShowIds = new HashSet<>();

    public static synchronized SubscriptionsManagerOld getInstance() {
        if (instance == null) {
            instance = new SubscriptionsManagerOld();
        }
        return instance;
    }

    public synchronized boolean hasSubscriptionFilter(ShowItem show) {
        return show != null && filteredShowIds.contains(show.getId());
    }

    public void addSubscriptionFilter(ShowItem show) {
        if (show == null) {
            return;
        }
        synchronized (this) {
            filteredShowIds.add(show.getId());
        }
        SubscriptionsManager.getInstance().handleSubscriptionsFilterUpdated();
    }

    public void removeSubscriptionFilter(ShowItem show) {
        if (show == null) {
            return;
        }
        synchronized (this) {
            filteredShowIds.remove(show.getId());
        }
        SubscriptionsManager.getInstance().handleSubscriptionsFilterUpdated();
    }
}
