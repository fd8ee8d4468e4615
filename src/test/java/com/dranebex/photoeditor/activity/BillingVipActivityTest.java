/*
 * Robolectric tests of the VIP purchase screen. They cover plan prices shown from the cache,
 * Continue without a working store showing NoPurchaseDialog, and the back key showing
 * PersuadeDialog before a later close finishes the screen. A final test uses a faked store whose
 * purchase does not verify, which must leave VIP off. PaidStore shadows BillingClient.Builder: it
 * keeps the purchases listener passed to setListener and builds a client whose every overridden
 * call answers OK synchronously. Connect, price query, billing flow and purchase update therefore
 * all complete inside one click. Before each test, ViewUtils' static last-click time is reset
 * through reflection.
 */
package com.dranebex.photoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dranebex.photoeditor.R;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import app.billing.ImageUtils;
import app.photo.core.dialog.NoPurchaseDialog;
import app.photo.core.dialog.PersuadeDialog;
import app.photo.editor.util.ViewUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingVipActivityTest {

    @Before
    public void forgetLastClick() {
        // ViewUtils drops taps within 500 ms of the previous one; the clock restarts with each test
        ReflectionHelpers.setStaticField(ViewUtils.class, "lastClickTime", 0L);
    }

    private static BillingVipActivity start() {
        // setup() runs the activity through create, start and resume, so the screen has already
        // read the cached prices when it is returned.
        Intent intent = new Intent().putExtra("EXTRA_FROM_ACTIVITY", "Main");
        return Robolectric.buildActivity(BillingVipActivity.class, intent).setup().get();
    }

    /**
     * An overload below performs the same lookup on a Dialog.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void continueWithTheUnpaidStoreShowsNoPurchaseDialog() {
        // Without the PaidStore shadow, the prices shown come from these cached strings, with the
        // plan label placed before each one.
        ImageUtils.getACache().put("vip_1_year_price", "$19.99");
        ImageUtils.getACache().put("vip_1_month_price", "$3.99");
        BillingVipActivity activity = start();
        assertEquals("1 year: $19.99", text(activity, R.id.tvBilling1Year));
        assertEquals("1 month: $3.99", text(activity, R.id.tvBilling1Month));

        // With no shadowed store, Continue ends in NoPurchaseDialog showing the noPurchase text,
        // and VIP stays off.
        activity.findViewById(R.id.rlContinue).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NoPurchaseDialog && dialog.isShowing());
        assertEquals(activity.getString(R.string.noPurchase), text(dialog, R.id.tvBillingMessage));
        assertFalse(ImageUtils.isVip());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void leavingPersuadesOnceADay() {
        BillingVipActivity activity = start();
        // A true return means the screen consumed the back key itself and showed the dialog rather
        // than closing.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PersuadeDialog && dialog.isShowing());
        // A Long under persuade_time records that the dialog was shown. The close below, still
        // within that day, finishes the screen without showing it again.
        assertTrue(ImageUtils.getACache().getAsObject("persuade_time") instanceof Long);
        dialog.findViewById(R.id.tvBillingMessageOk).performClick();
        assertFalse(dialog.isShowing());
        // Dismissing the dialog with OK keeps the user on the screen.
        assertFalse(activity.isFinishing());

        // the same day, closing leaves at once
        activity.findViewById(R.id.ivCloseBilling).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = PaidStore.class, instrumentedPackages = "com.android.billingclient.api")
    public void purchaseThatFailsVerificationLeavesVipOff() {
        BillingVipActivity activity = start();
        // The price now comes from PaidStore's SKU list and is also written to the cache under
        // vip_1_year_price.
        assertEquals("1 year: €20.00", text(activity, R.id.tvBilling1Year));
        assertEquals("€20.00", ImageUtils.getACache().getAsString("vip_1_year_price"));

        // This click reaches PaidStore.launchBillingFlow, which delivers the purchase to the
        // screen's listener before the click returns.
        activity.findViewById(R.id.rlContinue).performClick();
        // the store's signature does not verify against the app's key: no VIP, the screen stays
        assertEquals("Purchase error.", ShadowToast.getTextOfLatestToast());
        assertFalse(ImageUtils.isVip());
        assertFalse(activity.isFinishing());
        // No RESULT_OK is set, so whoever opened the screen is not told of a purchase.
        assertNotEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Test-only: a store that sells both plans and completes every billing flow with a purchase. */
    @Implements(BillingClient.Builder.class)
    public static class PaidStore {
        /**
         * The real Builder is returned from setListener so chained builder calls keep working on
         * it.
         */
        @RealObject
        private BillingClient.Builder builder;
        /**
         * This field is null until setListener runs, and launchBillingFlow dereferences it. The
         * screen must therefore register its listener before it launches a flow.
         */
        private PurchasesUpdatedListener listener;

        @Implementation
        protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return builder;
        }

        @Implementation
        protected BillingClient build() {
            // Each callback is invoked on the calling thread before the method returns, so nothing
            // waits on a looper.
            return new BillingClient() {
                private BillingResult ok() {
                    return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
                }

                // The SKU is built from JSON. price_amount_micros uses millionths of the currency
                // unit, so 20000000 is 20.00 and matches the "€20.00" price string.
                private SkuDetails sku(String id, String price, long micros) throws JSONException {
                    return new SkuDetails("{\"productId\":\"" + id + "\",\"price\":\"" + price
                            + "\",\"price_amount_micros\":" + micros + ",\"price_currency_code\":\"EUR\"}");
                }

                @Override
                public void startConnection(BillingClientStateListener l) {
                    // Setup reports OK at once, so the screen goes straight on to querying.
                    l.onBillingSetupFinished(ok());
                }

                @Override
                public boolean isReady() {
                    return true;
                }

                @Override
                public BillingResult isFeatureSupported(String feature) {
                    return ok();
                }

                @Override
                public Purchase.PurchasesResult queryPurchases(String skuType) {
                    // No existing purchases are reported, so the screen starts without VIP.
                    return new Purchase.PurchasesResult(ok(), Collections.<Purchase>emptyList());
                }

                @Override
                public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
                    try {
                        // Both plans are returned whatever the params ask for.
                        l.onSkuDetailsResponse(ok(), Arrays.asList(sku("editor_vip_1_month", "€4.00", 4000000),
                                sku("editor_vip_1_year", "€20.00", 20000000)));
                    } catch (JSONException e) {
                        // SkuDetails' constructor throws a checked JSONException, which this
                        // override cannot declare, so it is rethrown unchecked.
                        throw new IllegalStateException(e);
                    }
                }

                @Override
                public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
                    try {
                        // One unacknowledged editor_vip_1_year purchase with token t1 is handed to
                        // the captured listener. The screen then decides from its signature
                        // whether to grant VIP.
                        listener.onPurchasesUpdated(ok(), Collections.singletonList(new Purchase(
                                "{\"productId\":\"editor_vip_1_year\",\"purchaseToken\":\"t1\",\"purchaseState\":1,"
                                        + "\"acknowledged\":false}", "c2lnbmF0dXJl")));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    return ok();
                }

                @Override
                public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
                    l.onAcknowledgePurchaseResponse(ok());
                }

                @Override
                public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
                    // The consume callback echoes token t1, the same token as the purchase above.
                    l.onConsumeResponse(ok(), "t1");
                }
            };
        }
    }
}
