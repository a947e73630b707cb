/*
 * Stand-in for the RevenueCat purchases SDK (not served by the registry), written from the app's
 * calls only. It always answers as an unpaid user with no store available.
 */
package com.revenuecat.purchases;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Entitlements of a customer, keyed by identifier. */
public final class EntitlementInfos {

    private final Map<String, EntitlementInfo> all;

    public EntitlementInfos(Map<String, EntitlementInfo> all) {
        this.all = Collections.unmodifiableMap(new LinkedHashMap<>(all));
    }

    /** Returns the entitlement with this identifier, or null. */
    public EntitlementInfo get(String identifier) {
        return all.get(identifier);
    }

    /** Returns only the active entitlements. */
    public Map<String, EntitlementInfo> getActive() {
        Map<String, EntitlementInfo> active = new LinkedHashMap<>();
        for (Map.Entry<String, EntitlementInfo> entry : all.entrySet()) {
            if (entry.getValue().isActive()) {
                active.put(entry.getKey(), entry.getValue());
            }
        }
        return active;
    }
}
