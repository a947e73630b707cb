/*
 * Passes the outcome of one sync upload back to three local queues: the usage list in first, then
 * the activity items in second and the activity details in third. onSuccess and onFailure run the
 * same three steps in the same order and differ only in the flag, true or false, passed to each
 * markSynced call. Each step reads the fragment's store and context afresh and takes its own lock,
 * so usageLock is released before activityLock is taken, and activityLock is taken twice rather
 * than held across both activity writes.
 */
package app.sync;

import android.content.Context;

import callback.SyncCallback;

import db.ActivityQueue;
import db.DbLocks;
import db.UsageQueue;

import java.util.ArrayList;
import java.util.List;

import wk.SessionStore;

public final class AnalyticsSyncTask implements SyncCallback {
    /**
     * Must hold a SupportGuideFragment before either callback runs, since both cast it and read
     * its store and context.
     */
    public Object owner;
    public Object first;
    public Object second;
    /**
     * Typed Cloneable so it can take the details ArrayList; the callbacks cast it back to List.
     */
    public Cloneable third;

    public AnalyticsSyncTask(SupportGuideFragment fragment, ArrayList first, ArrayList second, ArrayList third) {
        this.owner = fragment;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Leaves every field null, so a callback on an instance built this way throws
     * NullPointerException at fragment.store unless owner and the lists are first assigned through
     * the public fields.
     */
    public AnalyticsSyncTask() {
    }

    @Override
    public final void onFailure() {
        Object tag = SupportGuideFragment.tag;
        SupportGuideFragment fragment = (SupportGuideFragment) this.owner;
        SessionStore store = fragment.store;
        Context context = fragment.context;
        List list = (List) this.first;
        // Throws NullPointerException here, before the lock is taken, when the fragment has no
        // store.
        store.getClass();
        synchronized (DbLocks.usageLock) {
            new UsageQueue(context).markSynced(list, false);
        }

        SupportGuideFragment fragment2 = (SupportGuideFragment) this.owner;
        SessionStore store2 = fragment2.store;
        Context context2 = fragment2.context;
        List list2 = (List) this.second;
        store2.getClass();
        synchronized (DbLocks.activityLock) {
            new ActivityQueue(context2).markItemsSynced(list2, false);
        }

        SupportGuideFragment fragment3 = (SupportGuideFragment) this.owner;
        SessionStore store3 = fragment3.store;
        Context context3 = fragment3.context;
        List list3 = (List) this.third;
        store3.getClass();
        synchronized (DbLocks.activityLock) {
            new ActivityQueue(context3).markDetailsSynced(list3, false);
        }
    }

    @Override
    public final void onSuccess() {
        Object tag = SupportGuideFragment.tag;
        SupportGuideFragment fragment = (SupportGuideFragment) this.owner;
        SessionStore store = fragment.store;
        Context context = fragment.context;
        List list = (List) this.first;
        store.getClass();
        synchronized (DbLocks.usageLock) {
            new UsageQueue(context).markSynced(list, true);
        }

        SupportGuideFragment fragment2 = (SupportGuideFragment) this.owner;
        SessionStore store2 = fragment2.store;
        Context context2 = fragment2.context;
        List list2 = (List) this.second;
        store2.getClass();
        synchronized (DbLocks.activityLock) {
            new ActivityQueue(context2).markItemsSynced(list2, true);
        }

        SupportGuideFragment fragment3 = (SupportGuideFragment) this.owner;
        SessionStore store3 = fragment3.store;
        Context context3 = fragment3.context;
        List list3 = (List) this.third;
        store3.getClass();
        synchronized (DbLocks.activityLock) {
            new ActivityQueue(context3).markDetailsSynced(list3, true);
        }
    }
}
