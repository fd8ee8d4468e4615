/*
 * Wraps a Play Billing client for one activity. The constructor builds the client with this object
 * as its purchase listener, registers two subscription ids and starts a connection whose callback
 * may run the SKU and purchase queries. Finished purchase flows arrive in onPurchasesUpdated,
 * which passes each purchase to handlePurchase (acknowledge, then consume) and checks its
 * signature against the static publicKey before reporting success. executeWhenConnected runs
 * billing work at once when the shared connected flag is set, and otherwise connects first. Every
 * outcome, including the fixed error codes 800 to 804 and 901, goes to the PurchaseListener, and
 * each call checks the listener for null first.
 */
package app.billing;

import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.frame.BaseActivity;

public class BillingHelper implements PurchasesUpdatedListener {
    /**
     * Static so that PurchaseQueryTask can verify signatures without a helper reference; each
     * constructor call overwrites it.
     */
    public static String publicKey;
    /**
     * Subscription product ids that SkuDetailsQueryTask and SkuLookupTask copy into their detail
     * requests; filled in the constructor.
     */
    public List<String> skuIds = new ArrayList<>();
    /**
     * Shared connection marker, written only by the state listeners in this package; it starts
     * false for every new helper.
     */
    public boolean connected;
    public BaseActivity context;
    public BillingClient billingClient;
    public PurchaseListener listener;

    public BillingHelper(BaseActivity context, PurchaseListener purchaseListener, boolean querySkus,
                         boolean queryPurchases) {
        publicKey =
                "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        this.context = context;

        this.listener = purchaseListener;
        // The check runs before the builder is called, so the client is never built with a null
        // activity.
        if (this.context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        // Registering this helper as the listener sends every purchase flow result to
        // onPurchasesUpdated.
        this.billingClient = BillingClient.newBuilder(this.context).setListener(this).enablePendingPurchases().build();
        skuIds.add("editor_vip_1_month");
        skuIds.add("editor_vip_1_year");


        // On a new instance connected is still false, so a connection always starts here;
        // BillingConnectionCallback then decides which queries run.
        if (!connected) {
            if (this.billingClient != null) {
                this.billingClient.startConnection(new BillingConnectionCallback(this, querySkus, queryPurchases));
            }
        }
    }


    /**
     * Handle a purchase that is made by the user
     */
    public void handlePurchase(Purchase purchase) {
        if (purchase == null) {
            return;
        }
        // Acknowledgement is asynchronous: consumption starts only inside its callback and only
        // when the result code is 0, while an already acknowledged purchase goes straight to
        // consumption.
        if (!purchase.isAcknowledged()) {
            String[] STR = new String[1];
            String token = purchase.getPurchaseToken();
            STR[0] = token;
            // An empty token is passed to the builder as null.
            STR[0] = TextUtils.isEmpty(STR[0]) ? null : STR[0];
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(STR[0]).build();
            BillingClient billingClient = this.billingClient;
            AcknowledgePurchaseResponseListener ackPurchListener = new AcknowledgePurchaseResponseListener() {
                public void onAcknowledgePurchaseResponse(BillingResult result) {
                    int resultCode = result.getResponseCode();
                    // 0 is the value of BillingResponseCode.OK.
                    if (resultCode == 0) {
                        consumePurchase(purchase);
                        return;
                    }
                    if (listener != null) {
                        listener.onAcknowledgeError(resultCode, result.getDebugMessage());
                    }
                }
            };
            billingClient.acknowledgePurchase(params, ackPurchListener);
        } else {
            consumePurchase(purchase);
        }
    }

    /**
     * Handle a consumption request from the client
     */
    public final void consumePurchase(Purchase purchase) {
        if (purchase == null) {
            return;
        }

        // only a purchase whose raw state is 4 (not in the purchased state) is consumed
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Because of this return, a purchase in the PURCHASED state that reaches here from
            // handlePurchase ends acknowledged but not consumed.
            return;
        }


        String[] STR = new String[1];
        String token = purchase.getPurchaseToken();
        STR[0] = token;
        STR[0] = TextUtils.isEmpty(STR[0]) ? null : STR[0];


        String developerPayload = purchase.getDeveloperPayload();

        // Both a null and an empty payload reach the builder as null.
        developerPayload = (developerPayload == null || TextUtils.isEmpty(developerPayload)) ? null : developerPayload;


        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(STR[0]).setDeveloperPayload(developerPayload).build();

        ConsumeResponseListener responseListener = new ConsumeResponseListener() {

            // Only the result code and debug message reach the listener; the returned token is not
            // used.
            public void onConsumeResponse(BillingResult result, String outToken) {
                if (listener != null) {
                    listener.onConsumeMessage(result.getResponseCode(), result.getDebugMessage());
                }

            }
        };

        BillingClient billingClient = this.billingClient;
        // consumeAsync returns at once; the outcome arrives later in the listener above.
        billingClient.consumeAsync(params, responseListener);

    }

    /**
     * Google billing purchase callback. Its here to enable us to let our listener
     * know of the new purchase if successful.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A null result is reported as 802 and no purchases are processed.
        if (result == null) {
            if (listener != null) {
                listener.onPurchaseError(802, "Result null");
            }
        } else {


            int responseCode = result.getResponseCode();

            if (responseCode == BillingClient.BillingResponseCode.OK) {

                boolean success = false;
                Purchase successPurchase = null;

                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        // Acknowledgement starts before, and regardless of, the signature check
                        // below.
                        handlePurchase(purchase);
                        boolean verified = false;
                        String signedData = purchase.getOriginalJson();
                        String signature = purchase.getSignature();
                        if (publicKey.contains("CONSTRUCT_YOUR")) {
                            throw new RuntimeException("Please update your app's public key at: BASE_64_ENCODED_PUBLIC_KEY");
                        }
                        try {
                            // An IOException reports 804 and leaves verified false, so the same
                            // purchase also gets the 803 report just below.
                            verified = ImageUtils.verifyPurchase(publicKey, signedData, signature);
                        } catch (IOException e) {
                            if (listener != null) {
                                listener.onPurchaseError(804, e.getMessage());
                            }
                        }

                        if (!verified) {
                            if (listener != null) {
                                listener.onPurchaseError(803, "Verify Fail");
                            }
                        }

                        // With several purchases, successPurchase ends as the last verified one,
                        // and onPurchaseSuccess fires at most once per callback.
                        if (verified) {
                            success = true;
                            successPurchase = purchase;
                        }
                    }
                }

                if (success) {
                    if (listener != null) {
                        listener.onPurchaseSuccess(successPurchase);
                    }
                }
            } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                // A cancelled flow is reported with the fixed code 1.
                if (listener != null)
                    listener.onPurchaseError(1, "User Cancel");
                // Handle an error caused by a user cancelling the purchase flow.
            } else {
                if (listener != null) {
                    // The library code and debug message are joined with a comma, so code 7 with
                    // message "Owned" becomes "7,Owned".
                    String responseMessage = result.getResponseCode() + "," + result.getDebugMessage();
                    listener.onPurchaseError(800, responseMessage);
                }
                // Handle any other error codes.
            }
        }
    }

    /**
     * Execute the runnable, first connecting to the billing services if not
     * already connected.
     *
     * @param runnable the code to run for a particular billing service operation
     */
    public final void executeWhenConnected(final Runnable runnable) {

        //don't reconnect if already connected
        if (this.connected) {
            // Runs synchronously on the caller's thread, with no connection step.
            if (runnable != null) {
                runnable.run();
            }
        } else {
            //report an error if the client is null
            if (this.billingClient == null) {
                if (listener != null) {
                    listener.onConnectError(901, "Client null");
                }
            } else {
                //we're not null but not connected yet
                this.billingClient.startConnection(new BillingClientStateListener() {

                    // This listener, unlike the callback classes, only clears the flag and reports
                    // nothing.
                    public void onBillingServiceDisconnected() {
                        //we got disconnected, set our status marker
                        connected = false;
                    }

                    // The flag is set before the runnable runs, so a runnable that itself calls
                    // executeWhenConnected runs straight away instead of connecting again.
                    public void onBillingSetupFinished(BillingResult result) {
                        int code = result.getResponseCode();
                        if (code == BillingClient.BillingResponseCode.OK) {
                            //we're connected and ready, set our connection marker
                            connected = true;
                            //if a runnable was provided, run it now in provided state
                            if (runnable != null) {

                                runnable.run();
                            }
                        } else {

                            // On failure the raw response code is reported and the runnable is
                            // dropped without running.
                            if (listener != null) {
                                listener.onConnectError(code, result.getDebugMessage());
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Receives all results from the helper and the task classes; codes are library response codes
     * except the fixed values 1, 800 to 804 and 901 passed to onPurchaseError and onConnectError.
     */
    public interface PurchaseListener {

        /**
         * Called by PurchaseQueryTask: the two codes are the in-app and subscription query
         * results, success is false when subscriptions are unsupported, and the list holds only
         * verified purchases or is null.
         */
        void onQueryPurchase(int inAppResultCode, int subResultValue, boolean success, List<Purchase> purchaseList);

        void onPurchaseSuccess(Purchase purchase);

        void onConsumeMessage(int resultCode, String resultMessage);

        void onAcknowledgeError(int resultCode, String resultMessage);

        void onPurchaseError(int errorFlag, String resultMessage);

        void onPurchaseResponse(int resultCode, String resultMessage);

        void onPurchaseRetryError(int resultCode, String resultMessage);

        void onConnectError(int resultCode, String resultMessage);

        void onSkuDetailQueryResponse(int resultCode, String resultMessage, List<SkuDetails> skuDetails);
    }
}
