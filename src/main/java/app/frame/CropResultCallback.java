/*
 * Receives the result of an asynchronous crop. On success it hides the loading spinner and opens
 * the cutout with the cropped file's path; on failure it only hides the spinner.
 */
package app.frame;

import android.net.Uri;
import android.view.View;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.CropImageActivity;

import app.billing.ImageUtils;
import app.crop.core.callback.BitmapCropCallback;

/**
 * The crop screen's cutout button with cropping on: the cropped photo opens in the cutout.
 */
public final class CropResultCallback implements BitmapCropCallback {
    public final CropImageActivity activity;

    public CropResultCallback(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
        activity._$_findCachedViewById(R.id.pbCropLoading).setVisibility(View.GONE);
        // The result Uri is turned into a file path before showCutout gets it; the offsets and
        // image size are not used.
        activity.showCutout(true, ImageUtils.getFilePathByUri(activity, resultUri));
    }

    @Override
    public void onCropFailure(Throwable t) {
        activity._$_findCachedViewById(R.id.pbCropLoading).setVisibility(View.GONE);
    }
}
