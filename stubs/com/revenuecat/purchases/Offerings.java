/*
 * Stand-in for the RevenueCat purchases SDK (not served by the registry), written from the app's
 * calls only. It always answers as an unpaid user with no store available.
 */
package com.revenuecat.purchases;

/** All offerings; the stand-in has no current one. */
public final class Offerings {

    private final Offering current;

    public Offerings(Offering current) {
        this.current = current;
    }

    /** Returns the current offering, or null when there is none. */
    public Offering getCurrent() {
        return current;
    }
}
