/*
 * Holds two untyped values whose meaning depends on which method uses them. accept treats them as
 * a message channel and a string sent to a cast service. d treats them as two ad objects and makes
 * remote calls, logging "Cannot show interstitial." on failure. zza treats them as a source and an
 * error passed to a listener. Each constructor fills the pair for one of these uses or for other
 * holders.
 */
package app.shim;

import adsconfig.AdsSettings;

import android.content.Context;
import android.os.Parcel;

import androidx.room.RoomDatabase;

import apierrors.ApiErrors;

import app.cast.internal.MessageChannel;

import asynctasks.ResultSink;

import castclient.CastConnection;
import castclient.CastService;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.ads.b31;
import com.google.android.gms.internal.ads.bn0;
import com.google.android.gms.internal.ads.cj1;
import com.google.android.gms.internal.ads.lk1;
import com.google.android.gms.internal.ads.np0;
import com.google.android.gms.internal.ads.p41;
import com.google.android.gms.internal.ads.qn_2;
import com.google.android.gms.internal.ads.xk1;
import com.google.android.gms.internal.ads.z40;
import com.google.android.gms.internal.ads.zk0;
import com.google.android.gms.internal.ads.zn_2;
import com.google.android.gms.internal.ads.zzdmm;
import com.google.android.gms.internal.ads.zzfds;
import com.google.android.gms.internal.ads.zzfhj;
import com.google.android.gms.internal.ads.zzfuv;
import com.google.android.gms.internal.ads.zzfuy;

import dynamicwrap.ObjectHolder;

import gmsclient.ServiceClient;

import java.util.Collections;
import java.util.IdentityHashMap;

import remotecall.BiCallback;

import services.ServiceHost;

public final class WrapperHolder implements BiCallback, np0, bn0 {
    public final Object first;
    public final Object second;

    public WrapperHolder(Object obj, Object obj2) {
        this.first = obj;
        this.second = obj2;
    }

    /**
     * Sends the string to the service, then registers resultSink as the channel's pending result.
     * If a result is already pending, resultSink fails with status code 2001 and the earlier one
     * stays.
     */
    @Override
    public final void accept(Object obj, Object obj2) {
        try {
            MessageChannel messageChannel = (MessageChannel) this.first;
            String str = (String) this.second;
            ServiceClient client = (CastConnection) obj;
            ResultSink resultSink = (ResultSink) obj2;
            // If ensureConnected throws, no service call is made.
            messageChannel.ensureConnected();
            com.google.android.gms.internal.cast.a_2 service = (CastService) client.getService();
            Parcel parcel = service.B();
            parcel.writeString(str);
            service.z4(5, parcel);
            // The check and set share messageChannel.lock, so two concurrent calls cannot both
            // become the pending result.
            synchronized (messageChannel.lock) {
                if (messageChannel.pendingResult != null) {
                    resultSink.fail(ApiErrors.fromStatus(new Status(2001, (String) null)));
                } else {
                    messageChannel.pendingResult = resultSink;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow itself throws, so the outer throw never runs. The caller receives the
            // original throwable unwrapped, checked or not.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void d(boolean enabled, Context context, zk0 zk0) {
        try {
            p41 loader = (p41) this.first;
            b31 adapter = (b31) this.second;
            // getClass() serves as a null check: a null loader or target throws
            // NullPointerException before any remote call.
            loader.getClass();
            try {
                cj1 target = (cj1) adapter.b;
                target.getClass();
                try {
                    // Each remote call's failure is wrapped in zzfds, so the single inner catch
                    // can log it and rethrow it as zzdmm.
                    target.a.c2(enabled);
                } catch (Throwable e) {
                    throw new zzfds(e);
                }
                int count = loader.c.c;
                qn_2 flag = zn_2.v0;
                // Compares loader.c.c with an integer flag from the shared AdsSettings store.
                // Below the flag, H runs; at or above it, M1 gets the context wrapped in an
                // ObjectHolder. With the flag at 3, counts 0 to 2 take the first branch.
                if (count < ((Integer) AdsSettings.instance.flagStore.read(flag)).intValue()) {
                    cj1 showTarget = (cj1) adapter.b;
                    showTarget.getClass();
                    try {
                        showTarget.a.H();
                    } catch (Throwable e) {
                        throw new zzfds(e);
                    }
                } else {
                    cj1 showTarget = (cj1) adapter.b;
                    showTarget.getClass();
                    try {
                        showTarget.a.M1(new ObjectHolder<>(context));
                    } catch (Throwable e) {
                        throw new zzfds(e);
                    }
                }
                return;
            } catch (zzfds failure) {
                z40.d("Cannot show interstitial.");
                // Carries the remote call's original cause rather than the zzfds wrapper.
                throw new zzdmm(failure.getCause());
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void zza(Object obj) {
        lk1 source = (lk1) this.first;
        Throwable error = (Throwable) this.second;
        xk1 listener = (xk1) obj;
        // Passes the stored source's a and b fields, together with the stored error, to the
        // listener.
        listener.s((zzfhj) source.a, source.b, error);
    }

    public WrapperHolder() {
        this.first = zzfuy.zzd();
        this.second = zzfuv.zzo();
    }

    public WrapperHolder(RoomDatabase roomDatabase) {
        // An identity-based set: entries are compared with ==, not equals, so equal but distinct
        // objects are both kept.
        this.first = Collections.newSetFromMap(new IdentityHashMap<>());
        this.second = roomDatabase;
    }

    public WrapperHolder(ServiceHost host, String name) {
        // The order is reversed from the parameter list: second takes host and first takes name.
        this.second = host;
        this.first = name;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
