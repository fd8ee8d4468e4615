package app.photo.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dranebex.photoeditor.R;

/**
 * Shown, at most once a day, to a user who leaves the VIP screen without buying: it tells what VIP
 * brings, and its button returns to the plans.
 */
public class PersuadeDialog extends Dialog {
    private Callback callback;

    public PersuadeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_billing_message);
        ((TextView) findViewById(R.id.tvBillingMessage)).setText(R.string.persuadeMessage);
        findViewById(R.id.tvBillingMessageOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
    }
}
