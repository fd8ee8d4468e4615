/*
 * Opens the purchase screen for one SKU on the helper's activity and reports the immediate launch
 * result through onPurchaseResponse; the purchase itself arrives later in
 * BillingHelper.onPurchasesUpdated.
 */
package app.billing;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

public class PurchaseLaunchTask implements Runnable {
    public final BillingHelper helper;
    public final SkuDetails skuDetails;

    public PurchaseLaunchTask(BillingHelper billingHelper, SkuDetails sku) {
        helper = billingHelper;
        skuDetails = sku;
    }

    @Override
    public void run() {
        try {
            BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(this.skuDetails).build();
            BillingResult result = helper.billingClient.launchBillingFlow(this.helper.context, params);
            if (result != null && helper.listener != null) {
                helper.listener.onPurchaseResponse(result.getResponseCode(), result.getDebugMessage());
            }
        } catch (Exception e) {

            // Any exception thrown while building the params or launching is reported as 801 and
            // then printed.
            if (helper.listener != null) {
                helper.listener.onPurchaseError(801, e.getMessage());
            }
            e.printStackTrace();
        }
    }
}
