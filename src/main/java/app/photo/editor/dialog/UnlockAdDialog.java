package app.photo.editor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dranebex.photoeditor.R;

/**
 * Offers to unlock a locked item (its icon is shown) by watching an ad, or by going VIP. While the
 * ad loads it shows the loading text; showRetry tells the user the ad could not be had.
 */
public class UnlockAdDialog extends Dialog {

    public interface UnlockAdDialogListener {
        void onVipClick();

        void onRequestLoadAds();
    }

    private final TextView statusView;
    private final View progressView;
    private final String retry;

    public UnlockAdDialog(Activity activity, String title, String iconPath, String loading, String retry,
                          UnlockAdDialogListener listener) {
        super(activity);
        this.retry = retry;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_unlock_ad);
        ((TextView) findViewById(R.id.tvUnlockTitle)).setText(title);
        // Paths of bundled items are relative to the assets; others are files.
        if (iconPath != null) {
            Glide.with(activity).load(iconPath.startsWith("/") ? iconPath : "file:///android_asset/" + iconPath)
                    .into((ImageView) findViewById(R.id.ivUnlockIcon));
        }
        statusView = findViewById(R.id.tvUnlockStatus);
        progressView = findViewById(R.id.pbUnlockAd);
        findViewById(R.id.tvUnlockWatch).setOnClickListener(view -> {
            statusView.setText(loading);
            statusView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
            listener.onRequestLoadAds();
        });
        findViewById(R.id.tvUnlockVip).setOnClickListener(view -> listener.onVipClick());
    }

    public void showRetry() {
        progressView.setVisibility(View.GONE);
        statusView.setText(retry);
        statusView.setVisibility(View.VISIBLE);
    }
}
