package app.frame;

import com.dranebex.photoeditor.activity.MirrorPhotoActivity;
import com.dranebex.photoeditor.module.ratio.RatioScrollLayout;

/**
 * A new ratio lays the mirror cells out again at the canvas size and redraws.
 */
public final class RatioChangeListener implements RatioScrollLayout.RatioChangeListener {
    public final MirrorPhotoActivity activity;

    public RatioChangeListener(MirrorPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChange(float x, float y) {
        if (activity.mirrorView != null) {
            activity.mirrorView.setRatioXY(x, y);
            activity.mirrorView.updateByReset(activity.canvasWidth, activity.canvasHeight, true);
        }
    }
}
