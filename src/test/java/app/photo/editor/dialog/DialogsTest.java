package app.photo.editor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dranebex.photoeditor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final List<String> events = new ArrayList<>();

    @Test
    public void confirmRunsOnlyOnConfirm() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
        builder.context = activity;
        builder.listener = () -> events.add("confirmed");
        builder.buildDiscardDialog();
        builder.show();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirmCancel).performClick();

        builder.buildDeleteDialog();
        builder.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete", ((TextView) dialog.findViewById(R.id.tvConfirmOk)).getText().toString());
        dialog.findViewById(R.id.tvConfirmOk).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[confirmed]", events.toString());
    }

    @Test
    public void unlockByAdEndsInRetryWhenNoAdIsServed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardedVideoAd ad = MobileAds.getRewardedVideoAdInstance(activity);
        UnlockAdDialog[] dialog = new UnlockAdDialog[1];
        // The editing screens' ad listener: a failed load turns the dialog to retry.
        ad.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            public void onRewarded(RewardItem reward) {
                events.add("rewarded");
            }

            public void onRewardedVideoAdLeftApplication() {
            }

            public void onRewardedVideoAdClosed() {
            }

            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                events.add("failed " + errorCode);
                dialog[0].showRetry();
            }

            public void onRewardedVideoAdLoaded() {
            }

            public void onRewardedVideoAdOpened() {
            }

            public void onRewardedVideoStarted() {
            }

            public void onRewardedVideoCompleted() {
            }
        });
        dialog[0] = new UnlockAdDialog(activity, "Unlock", "stickers/love/1.png", "Loading", "Retry",
                new UnlockAdDialog.UnlockAdDialogListener() {
                    public void onVipClick() {
                        events.add("vip");
                    }

                    public void onRequestLoadAds() {
                        events.add("load");
                        ad.loadAd("unit", new AdRequest.Builder().build());
                    }
                });
        dialog[0].show();
        TextView status = dialog[0].findViewById(R.id.tvUnlockStatus);
        dialog[0].findViewById(R.id.tvUnlockWatch).performClick();
        assertEquals("Loading", status.getText().toString());
        ShadowLooper.idleMainLooper();
        assertEquals("Retry", status.getText().toString());
        assertEquals(View.GONE, dialog[0].findViewById(R.id.pbUnlockAd).getVisibility());
        dialog[0].findViewById(R.id.tvUnlockVip).performClick();
        assertEquals("[load, failed " + AdRequest.ERROR_CODE_NO_FILL + ", vip]", events.toString());
    }
}
