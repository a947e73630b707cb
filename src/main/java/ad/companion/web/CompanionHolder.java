package ad.companion.web;

import com.ad.core.adBaseManager.internal.AdDataImpl;
import com.ad.core.module.AdBaseManagerForModules;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The companion models that are registered (held weakly) and the latest ad with its manager that
 * the ad managers published for them; creative-view tracking fires once for that ad.
 */
public final class CompanionHolder {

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
}
