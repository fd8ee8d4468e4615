package app.billing;

import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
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
import java.util.concurrent.Future;

import app.frame.BaseActivity;
import m.a.a.a.j_2;
import m.a.a.a.k_2;
import m.a.a.a.r_2;

public class BillingHelper implements PurchasesUpdatedListener {
    public static String publicKey;
    public List<String> skuIds = new ArrayList<>();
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
        if (this.context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        this.billingClient = new BillingClientImpl(this.context, 0, 0, true, this);
        skuIds.add("editor_vip_1_month");
        skuIds.add("editor_vip_1_year");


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
        if (!purchase.c.optBoolean("acknowledged", true)) {
            String[] STR = new String[1];
            String token = purchase.getPurchaseToken();
            STR[0] = token;
            STR[0] = TextUtils.isEmpty(STR[0]) ? null : STR[0];
            AcknowledgePurchaseParams params = new AcknowledgePurchaseParams(null);
            params.a = null;
            params.b = STR[0];
            BillingClient billingClient = this.billingClient;
            AcknowledgePurchaseResponseListener ackPurchListener = new AcknowledgePurchaseResponseListener() {
                public void onAcknowledgePurchaseResponse(BillingResult result) {
                    int resultCode = result.a;
                    if (resultCode == 0) {
                        consumePurchase(purchase);
                        return;
                    }
                    if (listener != null) {
                        listener.onAcknowledgeError(resultCode, result.b);
                    }
                }
            };
            BillingClientImpl billingClientImpl = (BillingClientImpl) billingClient;
            if (!billingClientImpl.isReady()) {
                ackPurchListener.onAcknowledgePurchaseResponse(r_2.n);
            } else if (TextUtils.isEmpty(params.getPurchaseToken())) {
                m.a.a.b.a.logWarn("BillingClient", "Please provide a valid purchase token.");
                ackPurchListener.onAcknowledgePurchaseResponse(r_2.i);
            } else if (!billingClientImpl.n) {
                ackPurchListener.onAcknowledgePurchaseResponse(r_2.b);
            } else if (billingClientImpl.a(new j_2(billingClientImpl, params, ackPurchListener),
                    30000, new k_2(ackPurchListener)) == null) {
                ackPurchListener.onAcknowledgePurchaseResponse(billingClientImpl.a());
            }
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
        if ((purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
            return;
        }


        String[] STR = new String[1];
        String token = purchase.getPurchaseToken();
        STR[0] = token;
        STR[0] = TextUtils.isEmpty(STR[0]) ? null : STR[0];


        String developerPayload = purchase.c.optString("developerPayload");

        developerPayload = (developerPayload == null || TextUtils.isEmpty(developerPayload)) ? null : developerPayload;


        ConsumeParams params = new ConsumeParams(null);


        params.a = STR[0];
        params.b = developerPayload;

        ConsumeResponseListener responseListener = new ConsumeResponseListener() {

            public void onConsumeResponse(BillingResult result, String outToken) {
                if (listener != null) {
                    listener.onConsumeMessage(result.a, result.b);
                }

            }
        };

        BillingClient billingClient = this.billingClient;
        BillingClientImpl bci = (BillingClientImpl) billingClient;

        if (!bci.isReady()) {

            responseListener.onConsumeResponse(r_2.n, null);

            return;
        }
        Future result = bci.a(new m.a.a.a.f(bci, params, responseListener), 30000, new m.a.a.a.g(responseListener));

        if (result == null) {
            responseListener.onConsumeResponse(bci.a(), null);
        }

    }

    /**
     * Google billing purchase callback. Its here to enable us to let our listener
     * know of the new purchase if successful.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result == null) {
            if (listener != null) {
                listener.onPurchaseError(802, "Result null");
            }
        } else {


            int responseCode = result.a;

            if (responseCode == BillingClient.BillingResponseCode.OK) {

                boolean success = false;
                Purchase successPurchase = null;

                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                        boolean verified = false;
                        String signedData = purchase.a;
                        String signature = purchase.b;
                        if (publicKey.contains("CONSTRUCT_YOUR")) {
                            throw new RuntimeException("Please update your app's public key at: BASE_64_ENCODED_PUBLIC_KEY");
                        }
                        try {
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
                if (listener != null)
                    listener.onPurchaseError(1, "User Cancel");
                // Handle an error caused by a user cancelling the purchase flow.
            } else {
                if (listener != null) {
                    String responseMessage = result.a + "," + result.b;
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

                    public void onBillingServiceDisconnected() {
                        //we got disconnected, set our status marker
                        connected = false;
                    }

                    public void onBillingSetupFinished(BillingResult result) {
                        int code = result.a;
                        if (code == BillingClient.BillingResponseCode.OK) {
                            //we're connected and ready, set our connection marker
                            connected = true;
                            //if a runnable was provided, run it now in provided state
                            if (runnable != null) {

                                runnable.run();
                            }
                        } else {

                            if (listener != null) {
                                listener.onConnectError(code, result.b);
                            }
                        }
                    }
                });
            }
        }
    }


    public interface PurchaseListener {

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
