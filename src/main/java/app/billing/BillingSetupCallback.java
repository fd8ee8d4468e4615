package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public class BillingSetupCallback implements BillingClientStateListener {
    public final BillingHelper helper;
    public final Runnable onSetupRunnable;

    public BillingSetupCallback(BillingHelper helper, Runnable onSetupRunnable) {
        this.helper = helper;
        this.onSetupRunnable = onSetupRunnable;
    }

    /**
     * setup finished, make our callback if the client is connected
     */
    @Override
    public void onBillingSetupFinished(BillingResult result) {

        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // inform our helper that all is connected, no need to re-setup
            helper.connected = true;
            onSetupRunnable.run();

        } else {

            if (helper.listener != null) {
                helper.listener.onPurchaseRetryError(result.getResponseCode(), result.getDebugMessage());
            }
        }
    }

    /**
     * we got disconnected
     */
    @Override
    public void onBillingServiceDisconnected() {
        // set our marker so we call set-up later
        helper.connected = false;
    }

}
