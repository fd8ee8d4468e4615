package app.crop.core.callback;

import android.net.Uri;

/**
 * The end of GestureCropImageView.cropAndSaveImage, called on the main thread.
 */
public interface BitmapCropCallback {
    /**
     * The crop is saved at resultUri; the offsets are its top-left corner in the photo's pixels, and
     * the size is the saved image's.
     */
    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
