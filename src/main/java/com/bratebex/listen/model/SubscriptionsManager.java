package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import app.listen.support.ListenUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding the user's subscriptions. Local adds and removes take effect and notify
 * listeners at once. The server call follows, and on success the whole list is refetched.
 */
public class SubscriptionsManager implements HttpUtils.ResponseListener, Observer {

    private static final String TAG = SubscriptionsManager.class.getSimpleName();

    private static SubscriptionsManager instance = null;

    private static final int UPDATE_INTERVAL_SECS = 600; // 10mins
    private static final String SUBSCRIPTION_TYPE = "subscribe";

    /**
     * Iterators see a snapshot, so getSubscribedShows can loop while update() clears and refills
     * the list.
     */
    private List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    /**
     * Entity ids of shows unsubscribed while their subscription had no server id yet (0). The next
     * server list drops them and they are deleted by their server ids.
     */
    private List<Integer> pendingRemovals = new CopyOnWriteArrayList<>();

    private HttpUtils httpUtils = new HttpUtils();
    private SubscriptionsFeed subscriptionsFeed = new SubscriptionsFeed();
    private SolmelixFeed solmelixFeed = new SolmelixFeed();

    private List<SubscriptionsListener> listeners = new ArrayList<>();

    private boolean initialised = false;
    private int filteredSubscriptionId = 0;

    private ListenMainApplication app = (ListenMainApplication) MainApplication.instance;

    private SubscriptionsManager() {
    }


    public static SubscriptionsManager getInstance() {
        if (instance == null) {
            instance = new SubscriptionsManager();
        }
        return instance;
    }

    public void addListener(SubscriptionsListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * showItem must not be null. After the local add and notify, the POST's success triggers a
     * feed refresh that replaces this local copy with the server's, including its id.
     */
    public void addSubscription(ShowItem showItem) {
        // show item must not be null for this to work
        Subscription subscription = new Subscription(showItem.getId());
        // Matches by entity id only, so subscribing twice to one show does nothing.
        if (!subscriptions.contains(subscription)) {
            subscriptions.add(subscription);
            pendingRemovals.remove(Integer.valueOf(subscription.getEntityId()));
            // signal recalculation of subscriptions
            handleSubscriptionsUpdated();
            // callback to add subscription
            String entityType = showItem.getEntityType();
            String postData = ListenUrls.buildEntityMetadataJson(SUBSCRIPTION_TYPE, -1, subscription.getEntityId(), entityType);
            httpUtils.post(ListenUrls.metadataUrl, postData);
        }
    }

    public void clearSubscriptions() {
        subscriptions.clear();
    }

    public int countSubscriptions() {
        return subscriptions.size();
    }

    public ArrayList<AudibleItem> getSolmelix() {
        return solmelixFeed.getAllSolmelix();
    }

    public ShowItem getFirstSubscribedShow() {
        List<ShowItem> subscribedShows = getSubscribedShows(false);
        if(subscribedShows != null && subscribedShows.size() > 0){
            // Returns the show with the newest activity, or null when no subscribed show is found
            // in showsFeed.
            Collections.sort(subscribedShows, Sort.NEW_ACTIVITY.getComparator());
            return subscribedShows.get(0);
        }
        return null;
    }

    /**
     * Subscriptions whose show is not in showsFeed are skipped, so the size can be smaller than
     * countSubscriptions().
     */
    public List<ShowItem> getSubscribedShows(boolean excludeFilteredItem) {
        ArrayList<ShowItem> items = new ArrayList<>();
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                ShowItem show = app.showsFeed.getShowItem(subscription.getEntityId());
                if (show != null) {
                    // exclude filteredSubscriptionItem if option is true
                    if (!excludeFilteredItem || !isSubscriptionFilter(show)) {
                        items.add(show);
                    }
                }
            }
        }
        return items;
    }

    public void handleSubscriptionsFilterUpdated() {
        for (SubscriptionsListener l : listeners) {
            l.subscriptionsFilterUpdated();
        }
    }

    public void handleSubscriptionsUpdated() {
        for (SubscriptionsListener l : listeners) {
            l.subscriptionsUpdated();
        }
    }

    public boolean hasSubscription(ShowItem showItem) {
        if (showItem != null) {
            Subscription subscription = new Subscription(showItem.getId());
            return subscriptions.contains(subscription);
        }
        return false;
    }

    public boolean hasSubscriptions() {
        return subscriptions.size() > 0;
    }

    /**
     * Until this runs, no response listener is set, so successful posts and deletes do not trigger
     * a refresh.
     */
    public void init() {
        if (!initialised) {
            httpUtils.setResponseListener(this);
            initialised = true;
        }
    }

    public boolean isSubscriptionFilter(ShowItem showItem) {
        return showItem != null && filteredSubscriptionId == showItem.getId();
    }

    @Override
    public void onFailure(String url, String response, int statusCode) {
    }

    /**
     * Any successful response refetches the full subscription list.
     */
    @Override
    public void onSuccess(String url, JSONObject response) {
        try {
            response.toString(2);
            // refresh the subscriptions after a httpPost()
            startSubscriptionsFeed();
        } catch (JSONException e) {
        }
    }

    public void removeListener(SubscriptionsListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void removeSubscription(ShowItem showItem) {
        // show item must not be null for this to work
        Subscription subscription = new Subscription(showItem.getId());
        // The lookup goes by entity id, but the DELETE needs the stored instance's own id. A
        // subscription added locally and not yet refreshed still has id 0, so its DELETE waits
        // for the server list in update().
        int idx = subscriptions.indexOf(subscription);
        if (idx >= 0) {
            // need to use the stored subscription with its own ID here to remove the record
            Subscription exactSub = subscriptions.get(idx);
            subscriptions.remove(exactSub);
            // signal recalculation of subscriptions
            handleSubscriptionsUpdated();
            if (exactSub.getId() == 0) {
                pendingRemovals.add(exactSub.getEntityId());
                return;
            }
            // callback to remove subscription
            String url = ListenUrls.getEntityUrl(exactSub.getId(), SUBSCRIPTION_TYPE);
            httpUtils.delete(url);
        }
    }

    public void setSubscriptionFilter(ShowItem showItem) {
        if (showItem != null) {
            filteredSubscriptionId = showItem.getId();
        }
    }

    public void setSubscriptionsBackground(boolean backgroundUpdate) {
        subscriptionsFeed.setBackgroundUpdate(backgroundUpdate);
    }

    /**
     * Loads episodes only for the show set by setSubscriptionFilter. With no subscriptions or no
     * matching show, it just notifies listeners.
     */
    public void startSolmelixFeed() {
        ShowItem showItem = app.showsFeed.getShowItem(filteredSubscriptionId);
        solmelixFeed.clear();
        if (getInstance().hasSubscriptions() && showItem != null) {
            solmelixFeed.stopFeed();
            solmelixFeed.setUpdateInterval(UPDATE_INTERVAL_SECS);
            solmelixFeed.setMaxLoadErrors(0);
            solmelixFeed.addObserver(this);
            String showSolmelixUrl = ListenUrls.getShowSolmelixUrl(showItem);
            solmelixFeed.setUrl(showSolmelixUrl);
            solmelixFeed.getUrl();
            solmelixFeed.startFeed();
        } else {
            handleSubscriptionsUpdated();
        }
    }

    public void startSubscriptionsFeed() {
        subscriptionsFeed.stopFeed();
        // Observable ignores an observer that is already registered, so restarting does not
        // duplicate callbacks.
        subscriptionsFeed.addObserver(this);
        subscriptionsFeed.setMaxLoadErrors(0);
        subscriptionsFeed.setUpdateInterval(UPDATE_INTERVAL_SECS);
        // get ALL subscriptions
        String subscriptionsUrl = ListenUrls.getEntitiesUrl(SUBSCRIPTION_TYPE);
        subscriptionsFeed.setUrl(subscriptionsUrl);
        subscriptionsFeed.startFeed();
    }

    public void stopSolmelixFeed() {
        solmelixFeed.stopFeed();
        solmelixFeed.deleteObserver(this);
    }

    public void stopSubscriptionsFeed() {
        subscriptionsFeed.stopFeed();
        subscriptionsFeed.deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // A null argument or unparsed data leaves the current list untouched. An exception
        // argument is skipped too, since getSubscriptions may still hold earlier parsed data.
        if (o == subscriptionsFeed) {
            if (arg != null && !(arg instanceof Exception)) {
                ArrayList<Subscription> subsTmp = subscriptionsFeed.getSubscriptions();
                if (subsTmp != null) {
                    // The server list replaces the local one, less the shows unsubscribed before
                    // their server id was known, which are deleted now. The solmelix for the
                    // filtered show are then reloaded.
                    subscriptions.clear();
                    subscriptions.addAll(subsTmp);
                    for (Subscription sub : subsTmp) {
                        if (pendingRemovals.remove(Integer.valueOf(sub.getEntityId()))) {
                            subscriptions.remove(sub);
                            httpUtils.delete(ListenUrls.getEntityUrl(sub.getId(), SUBSCRIPTION_TYPE));
                        }
                    }
                    handleSubscriptionsUpdated();
                    startSolmelixFeed();
                }
            }
        } else if (o == solmelixFeed) {
            solmelixFeed.getAllSolmelix().size();
            handleSubscriptionsUpdated();
        }
    }

    // INTERFACES //////////////////////////////////////////////////////////////////////////////////

    public interface SubscriptionsListener {
        void subscriptionsFilterUpdated();

        void subscriptionsUpdated();
    }

}
