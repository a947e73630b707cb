/*
 * Builds the items for the all-subscriptions page: a sort header naming the current sort, then
 * every subscribed show that the shows feed knows, ordered by that sort. setCurrentSort takes
 * effect on the next getItems call.
 */
package com.bratebex.listen.model;

import logging.Logger;

import com.bratebex.listen.controller.ListenMainApplication;
import com.renvolia.framework.controller.MainApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubscriptionsAllPageManager {

    private ListenMainApplication app = (ListenMainApplication) MainApplication.instance;
    private Sort currentSort = Sort.NEW_ACTIVITY;

    public SubscriptionsAllPageManager(){
    }

    public ArrayList<PageItem> getItems() {
        Logger.log("updateItems()");
        ArrayList<PageItem> items = new ArrayList<>();
        // first item is the sort header
        items.add(new PageItem(PageItemType.SORT, currentSort.getLanguageStringName()));
        List<ShowItem> subs = SubscriptionsManager.getInstance().getSubscribedShows(false);
        // getSubscribedShows returns a new list on each call, so sorting here leaves the manager's
        // stored subscriptions untouched.
        Collections.sort(subs, currentSort.getComparator());
        // then add all subscribed shows
        for(ShowItem show : subs){
            items.add(new PageItem(PageItemType.SHOW, show));
        }
        return items;
    }

    public void setCurrentSort(Sort sort) {
        currentSort = sort;
    }

}
