/*
 * Runs on the main thread with the Boolean that SaveEmitter emitted. It hides the loading overlay
 * and, only on true, opens the share screen for the saved path and passes that path to
 * ImageUtils.scanFile. The action passed to the constructor only chooses a branch, and all three
 * branches do the same work.
 */
package com.dranebex.photoeditor.activity;

import com.dranebex.photoeditor.R;

import android.view.View;
import android.widget.RelativeLayout;

import app.billing.ImageUtils;


import io.reactivex.functions.Consumer;

public final class SaveResultConsumer<T> implements Consumer {
    public final int action;
    public final Object path;
    public final Object target;

    public SaveResultConsumer(int i, Object obj, Object obj2) {
        this.action = i;
        this.target = obj;
        this.path = obj2;
    }

    @Override
    public final void accept(Object obj) {
        // Actions 0, 1 and 2 match SaveEmitter's copy, mild and strong saves, yet they are handled
        // identically.
        int i = this.action;
        if (i != 0) {
            if (i == 1) {
                Boolean bool = (Boolean) obj;
                RelativeLayout relativeLayout = (RelativeLayout) ((AgePhotoActivity) this.target)._$_findCachedViewById(R.id.rlLoading);
                relativeLayout.setVisibility(View.GONE);
                // On false the overlay is hidden and the user stays on the age screen; no message
                // is shown here.
                if (bool.booleanValue()) {
                    SharePhotoActivity.Companion launcher = SharePhotoActivity.Companion;
                    AgePhotoActivity agePhotoActivity = (AgePhotoActivity) this.target;
                    launcher.start(agePhotoActivity, (String) this.path);
                    ImageUtils.scanFile((String) this.path);
                }
            } else if (i == 2) {
                Boolean bool2 = (Boolean) obj;
                RelativeLayout relativeLayout2 = (RelativeLayout) ((AgePhotoActivity) this.target)._$_findCachedViewById(R.id.rlLoading);
                relativeLayout2.setVisibility(View.GONE);
                if (bool2.booleanValue()) {
                    SharePhotoActivity.Companion launcher2 = SharePhotoActivity.Companion;
                    AgePhotoActivity agePhotoActivity2 = (AgePhotoActivity) this.target;
                    launcher2.start(agePhotoActivity2, (String) this.path);
                    ImageUtils.scanFile((String) this.path);
                }
            } else {
                // An action outside 0 to 2 throws a NullPointerException.
                throw null;
            }
        } else {
            // The value must be a Boolean; a null value would throw when it is unboxed on the next
            // lines.
            Boolean bool3 = (Boolean) obj;
            RelativeLayout relativeLayout3 = (RelativeLayout) ((AgePhotoActivity) this.target)._$_findCachedViewById(R.id.rlLoading);
            relativeLayout3.setVisibility(View.GONE);
            if (bool3.booleanValue()) {
                SharePhotoActivity.Companion launcher3 = SharePhotoActivity.Companion;
                AgePhotoActivity agePhotoActivity3 = (AgePhotoActivity) this.target;
                launcher3.start(agePhotoActivity3, (String) this.path);
                ImageUtils.scanFile((String) this.path);
            }
        }
    }
}
