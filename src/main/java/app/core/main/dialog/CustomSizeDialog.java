/*
 * Shows a dialog without a title that has width and height fields. OK checks both and, if they are
 * valid, closes the dialog and passes the two numbers to the listener; Cancel only closes it.
 */
package app.core.main.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;

import com.dranebex.photoeditor.R;

import app.billing.ImageUtils;
import app.frame.CustomSizeListener;

/**
 * Asks for a canvas width and height in pixels; OK hands a size above zero to the listener.
 */
public class CustomSizeDialog extends Dialog {

    public interface OnCustomSizeListener {
        void onSize(int width, int height);
    }

    public CustomSizeDialog(Activity activity, CustomSizeListener listener) {
        super(activity);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_size);
        EditText widthView = findViewById(R.id.etCustomWidth);
        EditText heightView = findViewById(R.id.etCustomHeight);
        findViewById(R.id.tvCustomSizeCancel).setOnClickListener(view -> dismiss());
        findViewById(R.id.tvCustomSizeOk).setOnClickListener(view -> {
            String width = widthView.getText().toString();
            String height = heightView.getText().toString();
            // An empty or zero field shows a toast and keeps the dialog open. For example, "0" by
            // "600" is refused, while "800" by "600" gives onSize(800, 600).
            if (TextUtils.isEmpty(width) || TextUtils.isEmpty(height)
                    || Integer.parseInt(width) == 0 || Integer.parseInt(height) == 0) {
                ImageUtils.show(R.string.layerCustomSizeEmpty);
                return;
            }
            dismiss();
            listener.onSize(Integer.parseInt(width), Integer.parseInt(height));
        });
    }
}
