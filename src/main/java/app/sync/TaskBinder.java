package app.sync;

import android.content.Context;

import callback.SyncCallback;

import db.DbLocks;
import db.EventQueue;

import java.io.Serializable;
import java.util.List;

import wk.SessionStore;

/**
 * The two fields take different types per interface. For the sync callbacks, target is a fragment
 * and list is a List. The cast and ads roles (accept, c, zza), with other types in the fields, are
 * left out of the build.
 */
public final class TaskBinder implements SyncCallback {

    public final Object list;
    public final Object target;

    public TaskBinder(Object target, Object list) {
        this.target = target;
        this.list = list;
    }

    public TaskBinder(Object list, Serializable list1) {
        this.list = list;
        this.target = list1;
    }

    @Override
    public final void onFailure() {
        Object tag = SupportGuideFragment.tag;
        SupportGuideFragment fragment = (SupportGuideFragment) this.target;
        SessionStore store = fragment.store;
        Context context = fragment.context;
        List list = (List) this.list;
        store.getClass();
        // Event-queue updates are serialised on eventLock.
        synchronized (DbLocks.eventLock) {
            new EventQueue(context).markSynced(list, false);
        }
    }

    @Override
    public final void onSuccess() {
        Object tag = SupportGuideFragment.tag;
        SupportGuideFragment fragment = (SupportGuideFragment) this.target;
        SessionStore store = fragment.store;
        Context context = fragment.context;
        List list = (List) this.list;
        store.getClass();
        synchronized (DbLocks.eventLock) {
            new EventQueue(context).markSynced(list, true);
        }
    }

}
