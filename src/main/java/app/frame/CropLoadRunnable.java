/*
 * Runs the activity's crop loading step, then hides the crop progress bar once loadCrop has
 * returned on the calling thread.
 */
package app.frame;

import com.dranebex.photoeditor.R;

import android.view.View;

import com.dranebex.photoeditor.activity.CropImageActivity;


public final class CropLoadRunnable implements Runnable {

  public final CropImageActivity activity;

  public CropLoadRunnable(CropImageActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    CropImageActivity.loadCrop(activity);
    activity._$_findCachedViewById(R.id.pbCropLoading).setVisibility(View.GONE);
  }
}
