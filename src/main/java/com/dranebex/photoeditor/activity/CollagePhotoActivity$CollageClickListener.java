package com.dranebex.photoeditor.activity;

import android.view.View;

/**
 * Click handler selected by mode; only modes 0, 1 and 2 are accepted.
 */
public final class CollagePhotoActivity$CollageClickListener implements View.OnClickListener {
    /**
     * Three shared instances cover every accepted mode, so callers need not create one per view.
     */
    public static final CollagePhotoActivity$CollageClickListener ZERO = new CollagePhotoActivity$CollageClickListener(0);
    public static final CollagePhotoActivity$CollageClickListener ONE = new CollagePhotoActivity$CollageClickListener(1);
    public static final CollagePhotoActivity$CollageClickListener TWO = new CollagePhotoActivity$CollageClickListener(2);

    public final int mode;

    public CollagePhotoActivity$CollageClickListener(int i) {
        this.mode = i;
    }

    // Modes 0 to 2 do nothing; any other mode is invalid
    @Override
    public final void onClick(View view) {
        int i = this.mode;
        if (i != 0 && i != 1) {
            if (i != 2) {
                throw null;
            }
            return;
        }
    }
}
