/*
 * Receives the decoded photo on the mirror screen and installs the MirrorView that draws it, with
 * its listener wired back to the activity.
 */
package app.frame;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.MirrorPhotoActivity;
import com.dranebex.photoeditor.module.mirror.MirrorView;

import io.reactivex.functions.Consumer;

/**
 * Shows the loaded photo: builds the MirrorView at the canvas size under any stickers already
 * added, and joins it to the screen.
 */
public final class PhotoLoadObserver implements Consumer<Bitmap> {
    public final MirrorPhotoActivity activity;

    public PhotoLoadObserver(MirrorPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Bitmap bitmap) {
        MirrorView mirrorView = new MirrorView(activity, activity.canvasWidth, activity.canvasHeight, bitmap);
        // MirrorListener reaches the activity through a MirrorOwner wrapper.
        mirrorView.setOnMirrorViewListener(new MirrorListener(new MirrorOwner(activity)));
        RelativeLayout container = (RelativeLayout) activity._$_findCachedViewById(R.id.rlMirrorContainer);
        // Index 0 puts the view first in the container, so views added earlier, such as stickers,
        // stay drawn above it; it fills the container.
        container.addView(mirrorView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Until this assignment mirrorView is null, and the ratio, sticker and text listeners skip
        // their mirror steps.
        activity.mirrorView = mirrorView;
        activity._$_findCachedViewById(R.id.pbMirror).setVisibility(View.GONE);
    }
}
