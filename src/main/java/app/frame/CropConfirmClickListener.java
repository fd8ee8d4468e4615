/*
 * Handles the crop screen's confirm button. When cropping is enabled, it shows a progress bar and
 * asks the crop view to crop and save the image in the activity's output format. On success, it
 * returns the saved file's path as the activity result and closes the screen. When cropping is
 * disabled, it returns the original photo path right away without making a new file.
 */
package app.frame;

import com.dranebex.photoeditor.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.dranebex.photoeditor.activity.CropImageActivity;
import com.dranebex.photoeditor.widget.CropPhotoView;
import com.dranebex.photoeditor.module.ucrop.GestureCropImageView;

import app.billing.ImageUtils;
import app.crop.core.callback.BitmapCropCallback;

public final class CropConfirmClickListener implements View.OnClickListener {

  public final CropImageActivity activity;

  public CropConfirmClickListener(CropImageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // cropEnabled picks between producing a new cropped file and passing back the unchanged source
    // path under the same result key.
    if (activity.cropEnabled) {
      ProgressBar pbCropLoading = (ProgressBar) activity._$_findCachedViewById(R.id.pbCropLoading);
      pbCropLoading.setVisibility(View.VISIBLE);
      CropPhotoView cropPhotoView = (CropPhotoView) activity._$_findCachedViewById(R.id.cpvPhoto);
      GestureCropImageView cropImageView = cropPhotoView.getCropImageView();
      CompressFormat outputFormat = activity.outputFormat;
      // 100 is the highest compression quality, and Android ignores this value for PNG output.
      int quality = 100;
      BitmapCropCallback cropCallback = new BitmapCropCallback() {
        @Override
        public void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
          activity._$_findCachedViewById(R.id.pbCropLoading).setVisibility(View.GONE);
          // The callback reports a Uri, but the caller expects a plain file path, so the Uri is
          // turned into a path here.
          String photoPath = ImageUtils.getFilePathByUri(activity, resultUri);
          Intent data = new Intent();
          // The caller reads the result under this key.
          data.putExtra("result_photo_path", photoPath);
          activity.setResult(Activity.RESULT_OK, data);
          activity.finish();
        }

        @Override
        public void onCropFailure(Throwable t) {
          // On failure the indicator is hidden and a toast says so. No result is set and the screen stays open.
          activity._$_findCachedViewById(R.id.pbCropLoading).setVisibility(View.GONE);
          ImageUtils.show(R.string.cropFail);
        }
      };
      cropImageView.cropAndSaveImage(outputFormat, quality, cropCallback);
    } else {
      Intent data = new Intent();
      // The same key as the crop path is used here, so the caller reads one extra whichever branch
      // runs.
      data.putExtra("result_photo_path", activity.photoPath);
      activity.setResult(Activity.RESULT_OK, data);
      activity.finish();
    }
  }
}
