/*
 * Stand-in for the RevenueCat purchases SDK (not served by the registry), written from the app's
 * calls only. It always answers as an unpaid user with no store available.
 */
package com.revenuecat.purchases.interfaces;

import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.models.StoreProduct;

import java.util.List;

/** Result of {@code Purchases.getSubscriptionSkus}. */
public interface GetStoreProductsCallback {
    void onReceived(List<StoreProduct> storeProducts);

    void onError(PurchasesError error);
}
