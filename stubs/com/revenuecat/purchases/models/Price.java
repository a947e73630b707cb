/*
 * Stand-in for the RevenueCat purchases SDK (not served by the registry), written from the app's
 * calls only. It always answers as an unpaid user with no store available.
 */
package com.revenuecat.purchases.models;

/** Price of a product. */
public final class Price {

    private final String formatted;
    private final long amountMicros;

    public Price(String formatted, long amountMicros) {
        this.formatted = formatted;
        this.amountMicros = amountMicros;
    }

    /** Price in millionths of the currency unit. */
    public long getAmountMicros() {
        return amountMicros;
    }

    /** Price as text for display. */
    public String getFormatted() {
        return formatted;
    }
}
