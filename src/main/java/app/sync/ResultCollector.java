package app.sync;

import android.content.Context;
import android.util.SparseArray;

import app.player.UrlPosition;

import callback.SyncCallback;

import com.google.android.gms.internal.ads.td2;
import com.google.android.gms.internal.ads.ud2;
import com.google.android.gms.internal.ads.vr0;

import db.DbLocks;
import db.RecordQueue;

import java.util.ArrayList;
import java.util.List;

import storage.SessionStore;

/**
 * Fields change meaning by constructor. They hold a UrlPosition list with an int array, a flags
 * object with a SparseArray copy, or a record list with the fragment used by the sync callbacks.
 */
public final class ResultCollector implements SyncCallback, vr0 {

    public Object entries;
    public Object counters;

    public ResultCollector() {
        this.entries = new ArrayList();
        this.counters = new int[]{0};
    }

    public ResultCollector(SupportGuideFragment fragment, ArrayList syncResult) {
        this.counters = fragment;
        this.entries = syncResult;
    }

    public ResultCollector(com.google.android.gms.internal.ads.a_2 flags, SparseArray array) {
        this.entries = flags;
        SparseArray copy = new SparseArray(flags.a.size());

        // Every key listed in flags must have an entry in array; a missing one makes getClass
        // throw NullPointerException.
        for (int i = 0; i < flags.a.size(); i++) {
            int key = flags.a(i);
            td2 entry = (td2) array.get(key);
            entry.getClass();
            copy.append(key, entry);
        }

        this.counters = copy;
    }

    public ResultCollector(Object entries, Object counters) {
        this.entries = entries;
        this.counters = counters;
    }

    public final void addEntry(int key, int hash, String uniqueID) {
        ArrayList arrayList = (ArrayList) this.entries;
        arrayList.add(new UrlPosition(key, uniqueID));
    }

    public final boolean isSet(int index) {
        // Valid only after the flags constructor; otherwise the cast fails.
        return ((com.google.android.gms.internal.ads.a_2) this.entries).a.get(index);
    }

    @Override
    public final void onFailure() {
        Object tag = SupportGuideFragment.tag;
        SupportGuideFragment fragment = (SupportGuideFragment) this.counters;
        SessionStore store = fragment.store;
        Context context = fragment.context;
        List list = (List) this.entries;
        store.getClass();
        // recordLock guards the record queue.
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

    @Override
    public final void zza(Object value) {
        ud2 entry = (ud2) value;
    }
}
