/*
 * Looks up one subscription id among the details returned for all of helper.skuIds and, when it is
 * found, launches its purchase flow through executeWhenConnected with a PurchaseLaunchTask. If the
 * id is absent or the list is null, the listener gets onPurchaseRetryError with the query's
 * response code.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class SkuLookupTask implements Runnable {
    public final BillingHelper helper;
    public final String skuId;

    public SkuLookupTask(BillingHelper helper, String skuId) {
        this.helper = helper;
        this.skuId = skuId;
    }

    @Override
    public void run() {
        // The whole id list is queried, not only skuId, and the matching entry is picked in the
        // callback.
        ArrayList skuList = new ArrayList(this.helper.skuIds);
        BillingClient billingClient = helper.billingClient;
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS).setSkusList(skuList).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                boolean canContinue = false;
                if (list != null) {
                    for (SkuDetails sku : list) {
                        // Only the first detail whose id equals skuId is used; the loop stops
                        // there.
                        if (SkuLookupTask.this.skuId.equals(sku.getSku())) {
                            SkuDetails skudets = sku;
                            canContinue = true;
                            PurchaseLaunchTask task = new PurchaseLaunchTask(helper, skudets);
                            helper.executeWhenConnected(task);
                            break;
                        }
                    }
                }
                // This also fires on an OK result whose list lacks the id, so the reported code
                // alone does not show the cause.
                if (!canContinue && SkuLookupTask.this.helper.listener != null) {
                    SkuLookupTask.this.helper.listener.onPurchaseRetryError(result.getResponseCode(), result.getDebugMessage());
                }
            }
        });
    }
}
