package app.sync;

import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;

import callback.SyncCallback;

import com.google.android.gms.internal.ads.o10;
import com.google.android.gms.internal.ads.p10;
import com.google.android.gms.internal.ads.rb_2;
import com.google.android.gms.internal.ads.sg1;
import com.google.android.gms.internal.ads.tb_2;

import db.DbLocks;
import db.SegmentQueue;
import db.SessionQueue;

import app.cast.internal.c0_2;

import id.i0_2;

import java.util.ArrayList;
import java.util.List;

import nd.o_2;

import storage.SessionStore;

/**
 * Holds either a fragment with session and segment lists for the sync callbacks, or three values
 * that accept and zza read in constructor order.
 */
public final class ConnectionCallback implements SyncCallback, o_2, sg1 {
    public final Object first;
    public final Object second;
    public final Object owner;

    public ConnectionCallback(SupportGuideFragment fragment, ArrayList list, ArrayList list2) {
        this.owner = fragment;
        this.first = list;
        this.second = list2;
    }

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
        store.getClass();
        // Sessions and segments are updated under separate locks, one after the other. If the
        // session update throws, segments are not marked.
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
    public final void accept(Object first, Object callback) throws RemoteException {
        c0_2 channel = (c0_2) this.first;
        dd.a_2.d_2 messageCallback = (dd.a_2.d_2) this.second;
        String namespace = (String) this.owner;
        pd.a_2 client = (i0_2) first;
        we.h_2 task = (we.h_2) callback;

        pd.i_2.k("Not active connection", channel.F != 1);
        // Without a message callback no remote call is made, but the task is still completed with
        // null.
        if (messageCallback != null) {
            id.e_2 controller = (id.e_2) client.D();
            Parcel parcel = controller.B();
            parcel.writeString(namespace);
            controller.z4(12, parcel);
        }
        task.b((Void) null);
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

    @Override
    public final void zza(Object service) throws RemoteException {
        o10 first = (o10) this.first;
        String second = (String) this.second;
        String third = (String) this.owner;
        rb_2 binder = (p10) service;

        Parcel parcel = binder.B();
        // Fields are written in the order first, second, third, and the receiver reads them back
        // in that same order.
        tb_2.e(parcel, first);
        parcel.writeString(second);
        parcel.writeString(third);
        binder.m0(2, parcel);
    }
}
