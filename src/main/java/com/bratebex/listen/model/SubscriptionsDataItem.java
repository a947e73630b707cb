package com.bratebex.listen.model;

import java.util.ArrayList;

/**
 * Envelope of the metadata list reply: {"data":[Subscription, ...]}.
 */
public class SubscriptionsDataItem {

    public ArrayList<Subscription> data = null;

    @Override
    public String toString() {
        return "SubscriptionsDataItem{" + "data=" + data + '}';
    }
}
