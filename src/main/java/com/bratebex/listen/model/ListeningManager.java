package com.bratebex.listen.model;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import app.listen.support.ListenUrls;

/**
 * Singleton holding the user's "continue listening" episodes: "listen" entities of the metadata
 * server whose value is the played position in ms. Local changes take effect at once; the server
 * call follows, and on success the whole list is refetched, like {@link BookmarkManager}.
 */
public class ListeningManager implements HttpUtils.ResponseListener, Observer {

    private static final int UPDATE_INTERVAL_SECS = 600;
    private static final String LISTEN_TYPE = "listen";

    private static ListeningManager instance;

    private final List<Subscription> listened = new CopyOnWriteArrayList<>();
    /**
     * Entity ids of episodes deleted while they had no server id yet (0). The next server list
     * drops them and they are deleted by their server ids.
     */
    private final List<Integer> pendingRemovals = new CopyOnWriteArrayList<>();
    private final SubscriptionsFeed subscriptionsFeed = new SubscriptionsFeed();
    private final HttpUtils httpUtils = new HttpUtils();

    private ListeningManager() {
        httpUtils.setResponseListener(this);
    }

    public static synchronized ListeningManager getInstance() {
        if (instance == null) {
            instance = new ListeningManager();
        }
        return instance;
    }

    /** Whether any episode has a stored position. */
    public boolean containsSolmelix() {
        return !listened.isEmpty();
    }

    /** The stored position of the episode in ms, 0 when none is stored. */
    public int getProgressMs(String id) {
        Subscription subscription = find(id);
        if (subscription == null || subscription.value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(subscription.value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Stores the episode's position and sends it to the server. */
    public void updateAudible(AudibleOnDemandItem item, int progressMs) {
        Subscription subscription = find(item.id);
        if (subscription == null) {
            subscription = new Subscription(Integer.parseInt(item.id));
            listened.add(0, subscription);
            pendingRemovals.remove(Integer.valueOf(subscription.getEntityId()));
        }
        subscription.value = String.valueOf(progressMs);
        httpUtils.post(ListenUrls.metadataUrl,
                ListenUrls.buildEntityMetadataJson(LISTEN_TYPE, progressMs, subscription.getEntityId(), item.type));
    }

    /** Forgets the episode's position, here and on the server. */
    public void deleteAudible(String id) {
        Subscription subscription = find(id);
        if (subscription != null) {
            listened.remove(subscription);
            if (subscription.getId() == 0) {
                pendingRemovals.add(subscription.getEntityId());
                return;
            }
            httpUtils.delete(ListenUrls.getEntityUrl(subscription.getId(), LISTEN_TYPE));
        }
    }

    public void startSubscriptionsFeed() {
        subscriptionsFeed.stopFeed();
        subscriptionsFeed.addObserver(this);
        subscriptionsFeed.setMaxLoadErrors(0);
        subscriptionsFeed.setUpdateInterval(UPDATE_INTERVAL_SECS);
        subscriptionsFeed.setUrl(ListenUrls.getEntitiesUrl(LISTEN_TYPE));
        subscriptionsFeed.startFeed();
    }

    public void stopSubscriptionsFeed() {
        subscriptionsFeed.stopFeed();
        subscriptionsFeed.deleteObserver(this);
    }

    private Subscription find(String id) {
        if (id == null) {
            return null;
        }
        for (Subscription subscription : listened) {
            if (String.valueOf(subscription.getEntityId()).equals(id)) {
                return subscription;
            }
        }
        return null;
    }

    @Override
    public void onSuccess(String url, JSONObject data) {
        startSubscriptionsFeed();
    }

    @Override
    public void onFailure(String url, String response, int code) {
    }

    @Override
    public void update(Observable observable, Object arg) {
        ArrayList<Subscription> subscriptions = subscriptionsFeed.getSubscriptions();
        if (observable == subscriptionsFeed && arg != null && !(arg instanceof Exception) && subscriptions != null) {
            listened.clear();
            listened.addAll(subscriptions);
            for (Subscription subscription : subscriptions) {
                if (pendingRemovals.remove(Integer.valueOf(subscription.getEntityId()))) {
                    listened.remove(subscription);
                    httpUtils.delete(ListenUrls.getEntityUrl(subscription.getId(), LISTEN_TYPE));
                }
            }
        }
    }
}
