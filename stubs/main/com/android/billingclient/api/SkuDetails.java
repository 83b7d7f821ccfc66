/*
 * Stand-in for Google Play Billing's com.android.billingclient.api.SkuDetails: the product a
 * purchase flow is launched for.
 */
package com.android.billingclient.api;

public class SkuDetails {
    final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
