/*
 * Stand-in for the RevenueCat purchases SDK (not served by the registry), written from the app's
 * calls only. It always answers as an unpaid user with no store available.
 */
package com.revenuecat.purchases;

import java.util.Collections;

/** What the store knows about a customer. The stand-in only has unpaid customers. */
public final class CustomerInfo {

    private final EntitlementInfos entitlements;

    CustomerInfo(EntitlementInfos entitlements) {
        this.entitlements = entitlements;
    }

    /** A customer with no entitlements. */
    static CustomerInfo unpaid() {
        return new CustomerInfo(new EntitlementInfos(Collections.<String, EntitlementInfo>emptyMap()));
    }

    public EntitlementInfos getEntitlements() {
        return entitlements;
    }
}
