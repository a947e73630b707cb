/*
 * Stand-in for the RevenueCat purchases SDK (not served by the registry), written from the app's
 * calls only. It always answers as an unpaid user with no store available.
 */
package com.revenuecat.purchases.models;

/** A product sold in the store. */
public final class StoreProduct {

    private final String sku;
    private final Period period;
    private final Price price;

    public StoreProduct(String sku, Period period, Price price) {
        this.sku = sku;
        this.period = period;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public Period getPeriod() {
        return period;
    }

    public Price getPrice() {
        return price;
    }
}
