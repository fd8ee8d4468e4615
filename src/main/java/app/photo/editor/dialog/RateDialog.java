package app.photo.editor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.dranebex.photoeditor.R;

import app.billing.ImageUtils;

/**
 * Asks the user to rate the app. Rate opens the store page and remembers it ("is_rate_app"), so
 * Home's Back no longer asks; Later only closes it.
 */
public class RateDialog extends Dialog {

    /**
     * Set context, build the dialog into dialog, then show it.
     */
    public static class Builder {
        public Context context;
        public RateDialog dialog;
    }

    public RateDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.tvRateOk).setOnClickListener(view -> {
            dismiss();
            ImageUtils.getACache().put("is_rate_app", true);
            ImageUtils.gotoMarket("market://details?id=" + getContext().getPackageName());
        });
        findViewById(R.id.tvRateLater).setOnClickListener(view -> dismiss());
    }
}
