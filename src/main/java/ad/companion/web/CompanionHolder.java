package ad.companion.web;

import com.ad.core.AdSDK;
import com.ad.core.adBaseManager.internal.AdDataImpl;
import com.ad.core.module.AdBaseManagerForModules;
import com.obleno.common.analytics.AnalyticsCollector;
import com.obleno.common.analytics.AnalyticsCollectorForModules;
import com.obleno.common.analytics.AnalyticsEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import analytics.AnalyticsParams;

/**
 * The companion models that are registered (held weakly) and the latest ad with its manager that
 * the ad managers published for them; creative-view tracking fires once for that ad.
 */
public final class CompanionHolder {

    /** Reports the errors of the companion requests (AFR) for the latest ad. */
    public static final CompanionErrorReporter companionInterface = new CompanionErrorReporter();

    public final ArrayList<WeakReference> models = new ArrayList<>();
    public AdDataImpl latestData;
    public AdBaseManagerForModules latestManager;
    public boolean createdViewFired;

    /** Drops the models that were garbage collected. */
    public void removeClearedModels() {
        models.removeIf(reference -> reference.get() == null);
    }

    public void remove(CompanionModel model) {
        for (Iterator<WeakReference> it = models.iterator(); it.hasNext(); ) {
            Object registered = it.next().get();
            if (registered == null || registered == model) {
                it.remove();
            }
        }
    }

    /** Logs a companion request's error as an analytics error of the latest ad that has companions. */
    public static final class CompanionErrorReporter {
        public void reportError(Error error) {
            CompanionHolder holder = Companions.holder;
            AnalyticsEvent event = new AnalyticsEvent("ad-companion-error", "ADREN", AnalyticsCollector.Level.ERROR,
                    new LinkedHashMap<>(AnalyticsParams.forAd(holder.latestManager, holder.latestData, error)), null);
            AnalyticsCollectorForModules analytics = AdSDK.INSTANCE.getAnalytics();
            if (analytics != null) {
                analytics.log(event);
            }
        }
    }
}
