package app.crop.core.callback;

import android.graphics.RectF;

/**
 * Told by OverlayView when its crop rect is set up or the user has dragged it.
 */
public interface OverlayViewChangeListener {
    void onCropRectUpdated(RectF cropRect);
}
