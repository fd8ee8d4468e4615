// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient (not served on Maven
// Central): just the public members the app calls. It answers unpaid: it connects, holds no purchases,
// knows no products, and a billing flow it is asked to start is unavailable.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

public abstract class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract boolean isReady();

    public abstract BillingResult isFeatureSupported(String feature);

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener);

    public abstract void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

    public static final class Builder {
        /** The unpaid client completes no purchase, so it has nothing to tell this listener. */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Never checks that a listener was set or pending purchases enabled, where Play Billing's
         * build() throws IllegalArgumentException for either.
         */
        public BillingClient build() {
            return new Unpaid();
        }
    }

    /** The client this stand-in builds: connected, with nothing bought and nothing for sale. */
    private static final class Unpaid extends BillingClient {
        private boolean ready;

        private static BillingResult result(int code, String message) {
            return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
        }

        @Override
        public void startConnection(BillingClientStateListener listener) {
            ready = true;
            // The listener is called before startConnection returns; Play Billing reports later,
            // once its service is bound.
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public BillingResult isFeatureSupported(String feature) {
            // Any feature name, known or not, counts as supported once connected, where Play
            // Billing answers per feature.
            return result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED, "");
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            // Answers OK even before a connection, where Play Billing returns
            // SERVICE_DISCONNECTED.
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), Collections.<Purchase>emptyList());
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
            listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), Collections.<SkuDetails>emptyList());
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            return result(BillingResponseCode.ITEM_UNAVAILABLE, "No product is for sale.");
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "Nothing was bought."));
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED, "Nothing was bought."), params.getPurchaseToken());
        }
    }
}
