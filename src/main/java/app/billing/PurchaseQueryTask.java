/*
 * Synchronously queries owned in-app purchases and, when the client supports them, subscription
 * purchases, merges both into one list, drops each purchase whose signature fails against
 * BillingHelper.publicKey and reports both response codes to the listener. The queries block, so
 * the work runs on whichever thread calls run, as BillingConnectionCallback does right after
 * connecting.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.io.IOException;
import java.util.ArrayList;

public class PurchaseQueryTask implements Runnable {
    public final BillingHelper helper;

    public PurchaseQueryTask(BillingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        boolean success = true;
        Purchase.PurchasesResult inAppResult;
        // Stays null when neither query yields a list, and the listener then receives null rather
        // than an empty list.
        ArrayList<Purchase> purchaseList = null;
        inAppResult = helper.billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (inAppResult != null) {
            if (inAppResult.getPurchasesList() != null) {
                purchaseList = new ArrayList<>();
                purchaseList.addAll(inAppResult.getPurchasesList());
            }
        }

        int inAppResultCode = inAppResult.getResponseCode();
        // whether the connected client supports subscriptions
        BillingResult rec = helper.billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        // Remains 0 when subscriptions are unsupported; otherwise it holds the subscription
        // query's code even when that query failed.
        int subResultValue = 0;

        if (rec.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Purchase.PurchasesResult subResult = helper.billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            // A failed subscription query adds no purchases but leaves success true.
            if (subResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (subResult.getPurchasesList() != null) {
                    if (purchaseList == null) {
                        purchaseList = new ArrayList<>();
                    }
                    purchaseList.addAll(subResult.getPurchasesList());
                }
            }

            subResultValue = subResult.getResponseCode();
        } else {

            success = false;
        }

        if (purchaseList != null) {
            ArrayList<Purchase> verifiedList = new ArrayList<>();
            for (Purchase purchase : purchaseList) {
                if (isVerified(purchase)) {
                    verifiedList.add(purchase);
                }
            }
            // For example, three purchases with one bad signature leave a list of two.
            purchaseList = verifiedList;
        }

        if (helper.listener != null) {
            helper.listener.onQueryPurchase(inAppResultCode, subResultValue, success, purchaseList);
        }
    }

    private static boolean isVerified(Purchase purchase) {
        if (purchase == null) {
            return false;
        }
        // An IOException during verification counts as unverified.
        try {
            return ImageUtils.verifyPurchase(BillingHelper.publicKey, purchase.getOriginalJson(), purchase.getSignature());
        } catch (IOException e) {
            return false;
        }
    }
}
