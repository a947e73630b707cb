package app.sync;

import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;

import callback.SyncCallback;

import com.google.android.gms.internal.ads.av1;
import com.google.android.gms.internal.ads.d81;
import com.google.android.gms.internal.ads.ii_2;
import com.google.android.gms.internal.ads.lk1;
import com.google.android.gms.internal.ads.lm0;
import com.google.android.gms.internal.ads.sk1;

import db.DbLocks;
import db.EventQueue;

import app.cast.internal.u;

import id.i0_2;

import java.io.Serializable;
import java.util.List;

import nd.o_2;

import pc.x0_2;

import storage.SessionStore;

/**
 * The two fields take different types per interface. For the sync callbacks, target is a fragment
 * and list is a List. For accept, target is a String array. For zza(Object), both are strings. For
 * c and zza(Throwable), target is an sk1 and list is an lk1.
 */
public final class TaskBinder implements SyncCallback, o_2, lm0, av1 {

    public final Object list;
    public final Object target;

    public TaskBinder(Object target, Object list) {
        this.target = target;
        this.list = list;
    }

    public TaskBinder(x0_2 config, ii_2 reference) {
        config.getClass();
        this.list = config;
        this.target = reference;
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
    public final void accept(Object client, Object taskSource) throws RemoteException {
        String[] namespaces = (String[]) this.target;
        pd.a_2 gmsClient = (i0_2) client;
        we.h_2 task = (we.h_2) taskSource;
        u listener = new u(task);
        com.google.android.gms.internal.cast.a_2 controller = (id.e_2) gmsClient.D();
        Parcel parcel = controller.B();
        // The listener is written before the namespace array, and the receiving side reads the
        // parcel in write order.
        com.google.android.gms.internal.cast.m_2.d(parcel, listener);
        parcel.writeStringArray(namespaces);
        controller.z4(20, parcel);
    }

    @Override
    public final void c(Object result) {
        ((sk1) this.target).f.c.D((lk1) this.list);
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

    @Override
    public final void zza(Object listener) {
        // list goes first and target second.
        String first = (String) this.list;
        String second = (String) this.target;
        ((d81) listener).x(first, second);
    }

    @Override
    public final void zza(Throwable error) {
        ((sk1) this.target).f.c.c((lk1) this.list, error);
    }
}
