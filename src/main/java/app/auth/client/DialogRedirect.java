/*
 * A dialog click listener that runs the subclass's redirect(), logs an ActivityNotFoundException
 * instead of throwing it, and dismisses the dialog in every case. The two factories choose the
 * Activity-based or Fragment-based subclass.
 */
package app.auth.client;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

public abstract class DialogRedirect implements DialogInterface.OnClickListener {
    public static DialogRedirect getInstance(Activity activity, Intent intent, int i) {
        return new ActivityDialogRedirect(intent, activity, i);
    }

    public static DialogRedirect getInstance(Fragment fragment, Intent intent, int i) {
        return new FragmentDialogRedirect(intent, fragment, i);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            redirect();
        } catch (ActivityNotFoundException e) {
            Log.e("DialogRedirect", "Failed to start resolution intent", e);
        } finally {
            // Runs after both success and failure, so the dialog never stays open.
            dialogInterface.dismiss();
        }
    }

    public abstract void redirect();
}
