/*
 * Sends analytics events to connectors that are held only by weak references, so a connector that
 * is garbage-collected drops out without an explicit remove. For 30 seconds after construction
 * every logged event is also buffered, and a connector added in that window first receives the
 * buffered events in order. add and remove prune cleared references before comparing live
 * connectors with Checks.areEqual, while log and send skip references whose connector is gone.
 */
package app.analytics;

import android.os.Handler;
import android.os.Looper;

import com.obleno.common.analytics.AnalyticsCollectorForModules;
import com.obleno.common.analytics.AnalyticsConnector;
import com.obleno.common.analytics.AnalyticsEvent;
import com.obleno.common.log.LogType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import core.ContextHolder;

import xl.Checks;

public final class WeakAnalyticsCollector implements AnalyticsCollectorForModules {

    /**
     * Each iterator walks a snapshot of this copy-on-write list, so the loops below can remove
     * entries while iterating without a ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<WeakReference<AnalyticsConnector>> connectors = new CopyOnWriteArrayList<>();
    /**
     * Holds events logged while delayElapsed is false; add replays them to each newly registered
     * connector.
     */
    public final ArrayList pendingEvents = new ArrayList<>();
    /**
     * Set once by the main-looper callback posted in the constructor; after that, log stops
     * buffering.
     */
    public boolean delayElapsed;

    public WeakAnalyticsCollector() {
        // Events are buffered for late connectors only during the first 30 seconds
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                WeakAnalyticsCollector.this.delayElapsed = true;
                WeakAnalyticsCollector.this.pendingEvents.clear();
            }
        }, 30000L);
    }

    /**
     * Removing by the reference object is safe mid-loop because the iterator keeps reading the
     * snapshot taken when it was created.
     */
    public void pruneConnectors() {
        Iterator it = this.connectors.iterator();
        while (it.hasNext()) {
            WeakReference weakReference = (WeakReference) it.next();
            if (weakReference.get() == null) {
                this.connectors.remove(weakReference);
            }
        }
    }

    @Override
    public void add(AnalyticsConnector analyticsConnector) {
        Checks.checkParameterNotNull("connector", analyticsConnector);
        pruneConnectors();
        Iterator it = this.connectors.iterator();
        while (it.hasNext()) {
            if (Checks.areEqual((AnalyticsConnector) ((WeakReference) it.next()).get(), analyticsConnector)) {
                // The connector is already registered, so it is neither added twice nor sent the
                // buffered events a second time.
                return;
            }
        }
        this.connectors.add(new WeakReference(analyticsConnector));
        // After the 30-second delay the buffer has been cleared, so late connectors only see
        // events logged from now on.
        Iterator it2 = this.pendingEvents.iterator();
        while (it2.hasNext()) {
            analyticsConnector.onLog((AnalyticsEvent) it2.next());
        }
    }

    @Override
    public void log(AnalyticsEvent analyticsEvent) {
        Checks.checkParameterNotNull("analyticsEvent", analyticsEvent);
        ContextHolder.log(LogType.d, "Analytics-core", "log " + analyticsEvent);
        // Events are still sent to current connectors even after buffering has stopped.
        if (!this.delayElapsed) {
            this.pendingEvents.add(analyticsEvent);
        }
        Iterator it = this.connectors.iterator();
        while (it.hasNext()) {
            AnalyticsConnector analyticsConnector = (AnalyticsConnector) ((WeakReference) it.next()).get();
            if (analyticsConnector != null) {
                analyticsConnector.onLog(analyticsEvent);
            }
        }
    }

    @Override
    public void remove(AnalyticsConnector analyticsConnector) {
        Checks.checkParameterNotNull("connector", analyticsConnector);
        pruneConnectors();
        Iterator it = this.connectors.iterator();
        while (it.hasNext()) {
            WeakReference weakReference = (WeakReference) it.next();
            if (Checks.areEqual((AnalyticsConnector) weakReference.get(), analyticsConnector)) {
                this.connectors.remove(weakReference);
            }
        }
    }

    @Override
    public void send() {
        // Asks each live connector to flush; cleared references are skipped here but are only
        // removed by add or remove.
        Iterator it = this.connectors.iterator();
        while (it.hasNext()) {
            AnalyticsConnector analyticsConnector = (AnalyticsConnector) ((WeakReference) it.next()).get();
            if (analyticsConnector != null) {
                analyticsConnector.onSend();
            }
        }
    }
}
