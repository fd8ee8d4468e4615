package app.crop.core.callback;

import android.graphics.RectF;

/**
 * Told by GestureCropImageView when a photo is framed or the target ratio changes.
 */
public interface CropBoundsChangeListener {
    /**
     * aspectRatio is the crop rect's width over its height; isFreeAspect is true when the rect
     * follows the photo's own ratio, and cropRect is the new rect in the view's coordinates.
     */
    void onCropAspectRatioChanged(float aspectRatio, boolean isFreeAspect, RectF cropRect);
}
