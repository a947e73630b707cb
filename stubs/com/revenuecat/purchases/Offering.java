/*
 * Stand-in for the RevenueCat purchases SDK (not served by the registry), written from the app's
 * calls only. It always answers as an unpaid user with no store available.
 */
package com.revenuecat.purchases;

import java.util.ArrayList;
import java.util.List;

/** A group of packages shown together. */
public final class Offering {

    private final List<Package> availablePackages;

    public Offering(List<Package> availablePackages) {
        this.availablePackages = new ArrayList<>(availablePackages);
    }

    public List<Package> getAvailablePackages() {
        return availablePackages;
    }
}
