package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public class BillingConnectionCallback implements BillingClientStateListener {
    public final BillingHelper helper;
    public final boolean queryPurchasesOnConnect;
    public final boolean querySkusOnConnect;

    public BillingConnectionCallback(BillingHelper helper, boolean querySkus, boolean queryPurchases) {
        this.helper = helper;
        this.querySkusOnConnect = querySkus;
        this.queryPurchasesOnConnect = queryPurchases;
    }

    /**
     * setup finished, run the requested queries if the client is connected
     */
    @Override
    public void onBillingSetupFinished(BillingResult result) {

        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // inform our helper that all is connected, no need to re-setup
            helper.connected = true;

            if (querySkusOnConnect) {
                // run query to refresh our sku data
                Runnable skuQueryTask = new SkuDetailsQueryTask(helper);
                if (helper.connected) {
                    skuQueryTask.run();
                } else {
                    helper.executeWhenConnected(skuQueryTask);

                }
            }


            if (queryPurchasesOnConnect) {


                // run query to refresh our purchase data
                Runnable purchaseQueryTask = new PurchaseQueryTask(helper);
                if (helper.connected) {
                    purchaseQueryTask.run();
                } else {
                    helper.executeWhenConnected(purchaseQueryTask);


                }
            }
        }
    }

    /**
     * we got disconnected
     */
    @Override
    public void onBillingServiceDisconnected() {

        helper.connected = false;
    }


}
