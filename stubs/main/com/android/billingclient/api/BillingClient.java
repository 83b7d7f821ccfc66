/*
 * Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient (v4 API, with
 * SkuDetails). There is no Play Store on this machine, so nothing can be paid: the connection
 * sets up, products can be looked up, but a purchase flow ends without a purchase (the user
 * leaves the sheet unpaid). The owned purchases are only those a test sets with
 * setTestPurchase; a consumed purchase is no longer owned. Results arrive on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** The purchases Play reports as owned and not yet consumed. */
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static final List<BillingClient> clients = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * For tests only: Play reports this purchase as made, to the listener of every client built
     * so far, and owns it until it is consumed.
     */
    public static void setTestPurchase(Purchase purchase) {
        List<BillingClient> targets;
        synchronized (ownedPurchases) {
            ownedPurchases.add(purchase);
            targets = new ArrayList<>(clients);
        }
        for (BillingClient client : targets) {
            List<Purchase> update = new ArrayList<>();
            update.add(purchase);
            client.deliver(() -> client.listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), update));
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            BillingClient client = new BillingClient(listener);
            synchronized (ownedPurchases) {
                clients.add(client);
            }
            return client;
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        deliver(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> owned;
        synchronized (ownedPurchases) {
            owned = new ArrayList<>(ownedPurchases);
        }
        deliver(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.skuType));
        }
        deliver(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    /** The purchase sheet opens, and is left without paying: the listener gets no purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        deliver(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED,
                "No Play Store on this machine: " + params.skuDetails.sku + " for account "
                + params.obfuscatedAccountId + ", order " + params.obfuscatedProfileId + " was not paid"), null));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean consumed = false;
        synchronized (ownedPurchases) {
            for (Iterator<Purchase> it = ownedPurchases.iterator(); it.hasNext(); ) {
                if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                    it.remove();
                    consumed = true;
                }
            }
        }
        BillingResult result = consumed ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned");
        deliver(() -> responseListener.onConsumeResponse(result, params.purchaseToken));
    }

    private void deliver(Runnable callback) {
        mainHandler.post(callback);
    }
}
