/*
 * Stand-in for the RevenueCat purchases SDK (not served by the registry), written from the app's
 * calls only. It always answers as an unpaid user with no store available.
 */
package com.revenuecat.purchases;

/** One entitlement of a customer. The stand-in never creates an active one. */
public final class EntitlementInfo {

    private final boolean active;
    private final Store store;

    public EntitlementInfo(boolean active, Store store) {
        this.active = active;
        this.store = store;
    }

    public boolean isActive() {
        return active;
    }

    public Store getStore() {
        return store;
    }
}
