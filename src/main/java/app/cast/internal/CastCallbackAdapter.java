/*
 * One adapter class fills several callback roles, and which methods work depends on what the
 * chosen constructor stored in target. accept expects target to be a MetadataCallback, wraps it
 * with the task source in a CallbackBinder and sends the binder to the remote cast service. The
 * Throwable handler expects target to be a signals.SignalCollector, then reports the error and
 * sends a ping. The success handler only logs. Each constructor must be paired with the methods
 * whose casts match it, or a ClassCastException follows.
 */
package app.cast.internal;

import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Pair;
import android.util.SparseArray;

import com.google.android.gms.internal.ads.av1;
import com.google.android.gms.internal.ads.bv1;
import com.google.android.gms.internal.ads.gv1;
import com.google.android.gms.internal.ads.ru1;
import com.google.android.gms.internal.ads.sg1;
import com.google.android.gms.internal.ads.ud2;
import com.google.android.gms.internal.ads.vr0;
import com.google.android.gms.internal.ads.z40;

public final class CastCallbackAdapter
        implements registration.RemoteOperation,
            av1, ru1, sg1, vr0 {

    /**
     * Holds the constructor argument, a new SparseArray or a new ContextHolder, and its runtime
     * type must match the cast made by whichever method runs.
     */
    public final Object target;

    public CastCallbackAdapter(Object target) {
        this.target = target;
    }

    /**
     * variant is ignored, so this behaves exactly like the one-argument constructor.
     */
    public CastCallbackAdapter(Object target, int variant) {
        this.target = target;
    }

    public CastCallbackAdapter() {
        this.target = new SparseArray<>();
    }

    public CastCallbackAdapter(Context context, config.Config settings) {
        this.target = new runtime.ContextHolder(context, settings);
    }

    @Override
    public void accept(Object client, Object taskSource) throws RemoteException {
        CallbackBinder binder = new CallbackBinder((MetadataCallback) target, (tasks.TaskSource) taskSource);
        com.google.android.gms.internal.cast.s_2 service =
                (com.google.android.gms.internal.cast.s_2) ((com.google.android.gms.internal.cast.p_2) client).getService();
        // The binder is written into the parcel from the service and then sent with transaction
        // code 6, so the write must come before the send.
        Parcel parcel = service.B();
        com.google.android.gms.internal.cast.m_2.d(parcel, binder);
        service.z4(6, parcel);
    }

    @Override
    public gv1 zza() {
        return bv1.g(null);
    }

    @Override
    public void c(Object result) {
        // The cast throws ClassCastException if the result is not an InitResult, and the cast
        // value is not otherwise used.
        signals.InitResult initResult = (signals.InitResult) result;
        z40.b("Initialized webview successfully for SDKCore.");
    }

    @Override
    public void zza(Object value) {
        // Only checks the type of the value.
        ud2 result = (ud2) value;
    }

    @Override
    public void zza(Throwable error) {
        core.AppContext.instance.errorReporter.report("SignalGeneratorImpl.initializeWebViewForSignalCollection", error);
        // Here target must be a SignalCollector; its context and ping client send an sgf ping with
        // the error message under the key sgf_reason.
        signals.SignalCollector collector = (signals.SignalCollector) this.target;
        signals.SignalPings.sendPing(
                collector.context, collector.pingClient, "sgf",
                new Pair<>("sgf_reason", error.getMessage()));

        collection.SimpleMap map = z40.a;
    }
}
