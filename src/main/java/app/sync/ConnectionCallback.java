/*
 * Passes the result of a session upload back to two local queues: onSuccess calls markSynced with
 * true and onFailure with false, first on the session list in first and then on the segment list
 * in second. Each queue is written under its own lock, sessionLock and then segmentLock, and the
 * first lock is released before the second is taken.
 */
package app.sync;

import android.content.Context;

import callback.SyncCallback;

import db.DbLocks;
import db.SegmentQueue;
import db.SessionQueue;

import java.util.ArrayList;
import java.util.List;

import wk.SessionStore;

/**
 * Holds either a fragment with session and segment lists for the sync callbacks, or three values
 * that the left-out cast and ads roles (accept, zza) read in constructor order.
 */
public final class ConnectionCallback implements SyncCallback {
    /**
     * Holds the session list when built with a fragment; SessionQueue receives it.
     */
    public final Object first;
    public final Object second;
    /**
     * Both callbacks cast this to SupportGuideFragment, so they need an instance whose fragment or
     * third argument is a fragment.
     */
    public final Object owner;

    public ConnectionCallback(SupportGuideFragment fragment, ArrayList list, ArrayList list2) {
        this.owner = fragment;
        this.first = list;
        this.second = list2;
    }

    /**
     * The arguments land in first, second and owner in that order, so whatever is passed as
     * callback becomes owner.
     */
    public ConnectionCallback(Object first, Object mChannel, Object callback) {
        this.first = first;
        this.second = mChannel;
        this.owner = callback;
    }

    @Override
    public final void onFailure() {
        Object tag = SupportGuideFragment.tag;
        SupportGuideFragment fragment = (SupportGuideFragment) this.owner;
        SessionStore store = fragment.store;
        Context context = fragment.context;
        List list = (List) this.first;
        // Throws NullPointerException here, before locking, when the fragment has no store.
        store.getClass();
        synchronized (DbLocks.sessionLock) {
            new SessionQueue(context).markSynced(list, false);
        }
        SupportGuideFragment fragment2 = (SupportGuideFragment) this.owner;
        SessionStore store2 = fragment2.store;
        Context context2 = fragment2.context;
        List list2 = (List) this.second;
        store2.getClass();
        synchronized (DbLocks.segmentLock) {
            new SegmentQueue(context2).markSynced(list2, false);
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
        synchronized (DbLocks.sessionLock) {
            new SessionQueue(context).markSynced(list, true);
        }
        SupportGuideFragment fragment2 = (SupportGuideFragment) this.owner;
        SessionStore store2 = fragment2.store;
        Context context2 = fragment2.context;
        List list2 = (List) this.second;
        store2.getClass();
        synchronized (DbLocks.segmentLock) {
            new SegmentQueue(context2).markSynced(list2, true);
        }
    }

}
