package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.io.IOException;
import java.util.ArrayList;

import m.a.a.a.r_2;

public class PurchaseQueryTask implements Runnable {
    public final BillingHelper helper;

    public PurchaseQueryTask(BillingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        boolean success = true;
        Purchase.PurchasesResult inAppResult;
        ArrayList<Purchase> purchaseList = null;
        inAppResult = helper.billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (inAppResult != null) {
            if (inAppResult.a != null) {
                purchaseList = new ArrayList<>();
                purchaseList.addAll(inAppResult.a);
            }
        }

        int inAppResultCode = inAppResult.b.a;
        BillingClientImpl billingClientImpl = (BillingClientImpl) helper.billingClient;
        BillingResult rec;
        if (!billingClientImpl.isReady()) {
            rec = r_2.n;
        } else {
            // whether the connected client supports subscriptions
            rec = billingClientImpl.j ? r_2.m_3 : r_2.h;
        }
        int subResultValue = 0;

        if (rec.a == BillingClient.BillingResponseCode.OK) {
            Purchase.PurchasesResult subResult = helper.billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            if (subResult.b.a == BillingClient.BillingResponseCode.OK) {
                if (subResult.a != null) {
                    if (purchaseList == null) {
                        purchaseList = new ArrayList<>();
                    }
                    purchaseList.addAll(subResult.a);
                }
            }

            subResultValue = subResult.b.a;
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
        try {
            return ImageUtils.verifyPurchase(BillingHelper.publicKey, purchase.a, purchase.b);
        } catch (IOException e) {
            return false;
        }
    }
}
