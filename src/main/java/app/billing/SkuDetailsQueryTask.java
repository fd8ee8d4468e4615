/*
 * Fetches subscription details for every id in helper.skuIds asynchronously and passes the
 * response code, debug message and detail list to the listener unchanged.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsQueryTask implements Runnable {
    public final BillingHelper helper;

    public SkuDetailsQueryTask(BillingHelper mHelper) {
        this.helper = mHelper;
    }

    @Override
    public void run() {
        // Builds a separate list for the request, so later changes to skuIds do not alter it.
        ArrayList skuList = new ArrayList<String>(this.helper.skuIds);
        BillingClient billingClient = this.helper.billingClient;
        SkuDetailsParams inputParams = SkuDetailsParams.newBuilder().setType(BillingClient.SkuType.SUBS).setSkusList(skuList).build();
        billingClient.querySkuDetailsAsync(inputParams, new SkuDetailsResponseListener() {
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                if (SkuDetailsQueryTask.this.helper.listener != null) {
                    // A null result is reported as code 0, the same value as OK, with an empty
                    // message; the list may be null.
                    SkuDetailsQueryTask.this.helper.listener.onSkuDetailQueryResponse(result != null ? result.getResponseCode() : 0,
                            result != null ? result.getDebugMessage() : "", list);
                }
            }
        });
    }
}
