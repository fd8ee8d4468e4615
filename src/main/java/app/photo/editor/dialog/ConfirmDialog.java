/*
 * Confirmation dialog built through its Builder: set context and listener, call one build method,
 * then show. Confirm closes the dialog and then calls the listener.
 */
package app.photo.editor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.dranebex.photoeditor.R;

/**
 * Asks the user to confirm a delete or a discard. Cancel only closes it.
 */
public class ConfirmDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Set context and listener, build one of the dialogs, then show it.
     */
    public static class Builder {
        public Context context;
        public OnConfirmListener listener;
        /**
         * Stays null until a build method runs, so calling show first throws NullPointerException.
         */
        private ConfirmDialog dialog;

        /**
         * Each build creates a new dialog and replaces any dialog built earlier, using the
         * listener set at that moment.
         */
        public void buildDeleteDialog() {
            dialog = new ConfirmDialog(context, R.string.confirmDeleteMessage, R.string.confirmDelete, listener);
        }

        public void buildDiscardDialog() {
            dialog = new ConfirmDialog(context, R.string.confirmDiscardMessage, R.string.confirmDiscard, listener);
        }

        public void show() {
            dialog.show();
        }
    }

    /**
     * Private, so instances come only from the Builder. message and confirm are string resource
     * ids.
     */
    private ConfirmDialog(Context context, int message, int confirm, OnConfirmListener listener) {
        super(context);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.tvConfirmMessage)).setText(message);
        TextView confirmView = findViewById(R.id.tvConfirmOk);
        confirmView.setText(confirm);
        confirmView.setOnClickListener(view -> {
            // The dialog is dismissed before the listener runs. A null listener makes confirm
            // behave like cancel.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        findViewById(R.id.tvConfirmCancel).setOnClickListener(view -> dismiss());
    }
}
