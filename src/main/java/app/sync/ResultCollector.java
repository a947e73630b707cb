/*
 * Either collects UrlPosition entries through addEntry or passes an upload outcome to RecordQueue:
 * onSuccess and onFailure call markSynced on the entries list, with true or false, under
 * recordLock. ApiCallback calls one of these two callbacks for each Retrofit callback it receives.
 */
package app.sync;

import android.content.Context;

import app.player.UrlPosition;

import callback.SyncCallback;

import db.DbLocks;
import db.RecordQueue;

import java.util.ArrayList;
import java.util.List;

import wk.SessionStore;

/**
 * Fields change meaning by constructor. They hold a UrlPosition list with an int array, or a record
 * list with the fragment used by the sync callbacks (the ads role's flags object is left out).
 */
public final class ResultCollector implements SyncCallback {

    public Object entries;
    public Object counters;

    /**
     * Starts with an empty list and a one-element int array holding 0; addEntry appends to that
     * list.
     */
    public ResultCollector() {
        this.entries = new ArrayList();
        this.counters = new int[]{0};
    }

    /**
     * The callbacks need an instance built here, since they cast counters to the fragment.
     */
    public ResultCollector(SupportGuideFragment fragment, ArrayList syncResult) {
        this.counters = fragment;
        this.entries = syncResult;
    }

    public ResultCollector(Object entries, Object counters) {
        this.entries = entries;
        this.counters = counters;
    }

    /**
     * Only key and uniqueID reach the UrlPosition, and counters is left untouched; entries must be
     * an ArrayList or the cast throws ClassCastException.
     */
    public final void addEntry(int key, int hash, String uniqueID) {
        ArrayList arrayList = (ArrayList) this.entries;
        arrayList.add(new UrlPosition(key, uniqueID));
    }

    @Override
    public final void onFailure() {
        Object tag = SupportGuideFragment.tag;
        SupportGuideFragment fragment = (SupportGuideFragment) this.counters;
        SessionStore store = fragment.store;
        Context context = fragment.context;
        List list = (List) this.entries;
        store.getClass();
        synchronized (DbLocks.recordLock) {
            new RecordQueue(context).markSynced(list, false);
        }
    }

    @Override
    public final void onSuccess() {
        Object tag = SupportGuideFragment.tag;
        SupportGuideFragment fragment = (SupportGuideFragment) this.counters;
        SessionStore store = fragment.store;
        Context context = fragment.context;
        List list = (List) this.entries;
        store.getClass();
        synchronized (DbLocks.recordLock) {
            new RecordQueue(context).markSynced(list, true);
        }
    }

}
