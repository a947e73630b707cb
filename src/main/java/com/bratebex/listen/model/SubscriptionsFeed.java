/*
 * Loads the signed-in user's subscriptions as JSON and tells observers the outcome. startFeed sets
 * or drops the Authorization header from the app's current token before fetching. parseData then
 * fills subscriptionsDataItem and passes its data list, or a syntax exception, to observers.
 * getSubscriptions returns those records sorted newest first.
 */
package com.bratebex.listen.model;

import com.bratebex.listen.controller.ListenMainApplication;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvolia.framework.controller.MainApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import feed.AuthorizationFeed;

/**
 * A feed of subscriptions for the auth-ed user.
 */
public class SubscriptionsFeed extends AuthorizationFeed {
    private static final String TAG = SubscriptionsFeed.class.getSimpleName();

    private Gson gson = new Gson();

    public SubscriptionsDataItem subscriptionsDataItem = null;

    public boolean loaded = false;

    public ArrayList<Subscription> getSubscriptions() {
        if (subscriptionsDataItem != null && subscriptionsDataItem.data != null) {
            // Sorting a copy keeps the parsed data in its received order for later callers.
            ArrayList<Subscription> subsArray = new ArrayList<>(subscriptionsDataItem.data);
            Collections.sort(subsArray);

            return subsArray;
        }
        // null means nothing has been parsed, unlike an empty list, which means the user has none.
        return null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void parseData(InputStream inputStream) {
        getUrl();
        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            subscriptionsDataItem = gson.fromJson(bufferedReader, SubscriptionsDataItem.class);

            loaded = true;
        } catch (JsonSyntaxException jsex) {
            // Call the observers with the exception
            setChanged();
            // The earlier parsed data and the loaded flag stay as they were, so observers must
            // tell the exception apart from a data list.
            notifyObservers(jsex);
            return;
        }

        setChanged();
        // Observers get the data list, or null when Gson returned nothing, as it does for an empty
        // body.
        notifyObservers(subscriptionsDataItem != null ? subscriptionsDataItem.data : null);
    }

    @Override
    public void setUrl(String urlS) {
        // A new URL marks the data as not loaded until the next successful parse.
        loaded = false;
        super.setUrl(urlS);
    }

    @Override
    public void startFeed() {
        String token = ((ListenMainApplication) MainApplication.instance).getAuthorizationToken();
        // Dropping the header when signed out keeps an earlier token from being sent.
        if (token == null) {
            removeHeader("Authorization");
        } else {
            replaceHeader("Authorization", token);
        }
        super.startFeed();
    }
}
