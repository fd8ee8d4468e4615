/*
 * A title-less dialog showing a given message; its OK button just dismisses it.
 */
package app.photo.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dranebex.photoeditor.R;

/**
 * Tells the user that the chosen plan cannot be bought now (no product came from the store).
 */
public class NoPurchaseDialog extends Dialog {
    /**
     * Kept on the dialog for its creator.
     */
    public final Callback callback;

    public NoPurchaseDialog(Context context, String message, Callback callback) {
        super(context);
        this.callback = callback;
        // Must come before setContentView; Android throws if a window feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_billing_message);
        ((TextView) findViewById(R.id.tvBillingMessage)).setText(message);
        findViewById(R.id.tvBillingMessageOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses only, with no callback.
                dismiss();
            }
        });
    }

    public interface Callback {
    }
}
