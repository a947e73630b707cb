/*
 * Keeps the user's bookmarked audio as a list of Subscription entities and keeps it in step with
 * the server. Adding or deleting changes the local list and notifies observers first, then posts
 * or deletes through HttpUtils. Each successful response reaches onSuccess, which restarts the
 * subscriptions feed, and the feed's update replaces the local list. init must run before
 * responses reach this class, and startSubscriptionsFeed must run before update is called at all.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import app.listen.support.ListenUrls;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding the user's bookmark subscriptions. Local changes are applied and observers
 * notified before the server request is sent. Each subscriptions feed update replaces the local
 * list with the server's, less the bookmarks deleted before their server id was known.
 */
public class BookmarkManager extends Observable implements HttpUtils.ResponseListener, Observer {

    private static final String TAG = "BookmarkManager";

    private static final String SUBSCRIPTION_TYPE = "bookmark";

    private static BookmarkManager instance = null;
    public ListenMainApplication app;

    private HttpUtils httpUtils;
    private SubscriptionsFeed subscriptionsFeed;

    /**
     * A CopyOnWriteArrayList, so a loop over it works on a snapshot and is not disturbed when
     * update or delete changes the list.
     */
    private List<Subscription> subscriptions;

    /**
     * Entity ids of bookmarks deleted while they had no server id yet (0). The next server list
     * drops them and they are deleted by their server ids.
     */
    private List<Integer> pendingRemovals = new CopyOnWriteArrayList<Integer>();

    /**
     * 600 seconds, so the feed refreshes every ten minutes.
     */
    private static final int UPDATE_INTERVAL_SECS = 10 * 60;

    /**
     * Created lazily on the first call. The constructor reads MainApplication.instance, which must
     * already be a ListenMainApplication.
     */
    public static BookmarkManager getInstance() {
        if (instance == null) {
            instance = new BookmarkManager();
        }
        return instance;
    }

    private BookmarkManager() {
        httpUtils = new HttpUtils();
        subscriptionsFeed = new SubscriptionsFeed();
        subscriptions = new CopyOnWriteArrayList<Subscription>();
        app = (ListenMainApplication) MainApplication.instance;
    }

    public void init() {
        httpUtils.setResponseListener(this);
    }

    /**
     * Copies the list first so indexes stay stable. Each item's order is its index in that copy,
     * so a skipped entry leaves a gap: if entry 1 has no audible, the results carry orders 0 and
     * 2. Any exception from conversion or show lookup also skips the entry.
     */
    public ArrayList<AudibleOnDemandItem> getBookmarkSolmelix() {
        ArrayList<AudibleOnDemandItem> audibleItems = new ArrayList<AudibleOnDemandItem>();
        List<Subscription> snapshot = new ArrayList<Subscription>(subscriptions);
        for (int i = 0; i < snapshot.size(); i++) {

            AudibleItem audible = snapshot.get(i).getAudible();
            if (audible != null) {
                try {
                    AudibleOnDemandItem audibleOnDemandItem = audible.toAudibleOnDemandItem();

                    String showTitle = app.showsFeed.getShowItem(audible.getShowId()).title;
                    audibleOnDemandItem.show = showTitle;
                    audibleOnDemandItem.order = i;

                    audibleItems.add(audibleOnDemandItem);
                } catch(Exception e) {
                    continue;
                }
            }
        }
        return audibleItems;
    }

    public AudibleOnDemandItem getBookmarkAudible(String id) {
        for (Subscription subscription : subscriptions) {
            AudibleItem audible = subscription.getAudible();
            if (audible != null && audible.id.equals(id)) {
                return audible.toAudibleOnDemandItem();
            }
        }
        return null;
    }

    public boolean containsBookmarkSolmelix() {
        return subscriptions.size() > 0;
    }

    /**
     * Matches with Subscription.equals against a probe built from the numeric id. A non-numeric id
     * throws NumberFormatException.
     */
    public boolean containsBookmarkAudible(String id) {
        Subscription subscription = new Subscription(Integer.parseInt(id));
        return subscriptions.contains(subscription);
    }

    /**
     * Clears only the local list. No observers are notified and nothing is sent, so the next feed
     * update brings the server's list back.
     */
    public void clearBookmarkSolmelix() {
        subscriptions.clear();
    }

    /**
     * The stored instance is fetched before removal so that its getId() builds the delete URL,
     * rather than the probe built from id. One added locally and not yet refreshed still has id 0,
     * so its delete waits for the server list in update().
     */
    public void deleteBookmarkAudible(String id) {
        Subscription subscription = new Subscription(Integer.parseInt(id));
        int idx = subscriptions.indexOf(subscription);
        if (idx >= 0) {
            subscription = subscriptions.get(idx);
            subscriptions.remove(subscription);
            setChanged();
            notifyObservers();
            if (subscription.getId() == 0) {
                pendingRemovals.add(subscription.getEntityId());
                return;
            }
            httpUtils.delete(ListenUrls.getEntityUrl(subscription.getId(), SUBSCRIPTION_TYPE));
        }
    }

    /**
     * Does nothing if an equal subscription is already held. Removing the entity id from
     * pendingRemovals cancels a delete that was waiting for a server id, so re-adding keeps the
     * bookmark.
     */
    public void addBookmarkAudible(AudibleOnDemandItem audibleOnDemandItem) {
        Subscription subscription = new Subscription(Integer.parseInt(audibleOnDemandItem.id));
        if (!subscriptions.contains(subscription)) {
            subscriptions.add(subscription);
            pendingRemovals.remove(Integer.valueOf(subscription.getEntityId()));
            setChanged();
            notifyObservers();

            String entityMetadataJson = ListenUrls.buildEntityMetadataJson(SUBSCRIPTION_TYPE, -1, subscription.getEntityId(), audibleOnDemandItem.type);

            httpUtils.post(ListenUrls.metadataUrl, entityMetadataJson);
        }
    }

    @Override
    public void addObserver(Observer o) {
        super.addObserver(o);
    }

    @Override
    public void deleteObserver(Observer o) {
        super.deleteObserver(o);
    }

    @Override
    public void onSuccess(String url, JSONObject data) {
        try {

            String dataStr = data.toString(2);

            // Reached only if data formats without a JSONException. Restarting the feed pulls the
            // server list, which now includes the change.
            startSubscriptionsFeed(); // update

        } catch (JSONException e) { }
    }

    @Override
    public void onFailure(String url, String response, int responseCode) {

    }

    public void setSubscriptionsBackground(boolean isBackground) {
        subscriptionsFeed.setBackgroundUpdate(isBackground);
    }

    /**
     * Stopping first makes a repeated call restart the feed rather than run it twice.
     * Observable.addObserver ignores an observer that is already registered.
     */
    public void startSubscriptionsFeed() {
        subscriptionsFeed.stopFeed();

        subscriptionsFeed.addObserver(this);
        subscriptionsFeed.setMaxLoadErrors(2);
        subscriptionsFeed.setUpdateInterval(UPDATE_INTERVAL_SECS);
        String url = ListenUrls.getEntitiesUrl(SUBSCRIPTION_TYPE);
        subscriptionsFeed.setUrl(url);
        subscriptionsFeed.startFeed();
    }

    /**
     * Removing the observer stops later feed results from replacing the local list.
     */
    public void stopSubscriptionsFeed() {
        subscriptionsFeed.stopFeed();
        subscriptionsFeed.deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object obj) {
        if (observable == subscriptionsFeed) {

            // Null results and load exceptions are ignored, so the current list survives a failed
            // refresh.
            if (obj != null && !(obj instanceof Exception)) {

                obj.toString();

                ArrayList<Subscription> subscriptions = subscriptionsFeed.getSubscriptions();
                if (subscriptions != null) {

                    subscriptions.toString();

                    // The whole list is replaced, which drops any local entry the server lacks,
                    // such as an add whose post has not been answered yet.
                    this.subscriptions.clear();
                    this.subscriptions.addAll(subscriptions);
                    // Example: entity 42 was deleted while its id was 0, so pendingRemovals holds
                    // 42. The server now lists it with id 7, so it is removed here, a delete is
                    // sent for id 7, and 42 leaves the pending list.
                    for (Subscription subscription : subscriptions) {
                        if (pendingRemovals.remove(Integer.valueOf(subscription.getEntityId()))) {
                            this.subscriptions.remove(subscription);
                            httpUtils.delete(ListenUrls.getEntityUrl(subscription.getId(), SUBSCRIPTION_TYPE));
                        }
                    }
                    setChanged();
                    notifyObservers();
                }
            }
        }
    }

}
