package app.frame;

import android.view.View;
import android.widget.ProgressBar;

import com.dranebex.photoeditor.activity.CropImageActivity;

import photo.editor.app.ViewIds;

/**
 * Loads the crop image, then hides the loading indicator. It touches views, so it has to run on
 * the main thread.
 */
public final class CropLoadRunnable implements Runnable {

  public final CropImageActivity activity;

  public CropLoadRunnable(CropImageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    CropImageActivity.access$loadCrop(activity);
    ProgressBar pbCropLoading = (ProgressBar) activity._$_findCachedViewById(ViewIds.pbCropLoading);
    pbCropLoading.setVisibility(View.GONE);
  }
}
