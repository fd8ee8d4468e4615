/*
 * Takes the filtered collage bitmaps and hides the collage progress bar. It then passes the
 * bitmaps to the collage view, switches to the single-image layout when exactly one bitmap
 * arrives, and finally recycles every non-null bitmap in the array.
 */
package app.frame;

import com.dranebex.photoeditor.R;

import android.graphics.Bitmap;
import android.view.View;

import com.dranebex.photoeditor.activity.CollagePhotoActivity;
import com.dranebex.photoeditor.module.collage.CollageView;

import io.reactivex.functions.Consumer;

public final class CollageResultConsumer<T> implements Consumer<Bitmap[]> {

  public final CollagePhotoActivity activity;

  public CollageResultConsumer(CollagePhotoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void accept(Bitmap[] bitmaps) {
    // The progress bar is hidden even when the array is null, so the spinner never stays on after
    // a run.
    activity._$_findCachedViewById(R.id.pbCollage).setVisibility(View.GONE);
    if (bitmaps != null) {
      if (activity.collageView != null) {
        CollageView collageView = activity.collageView;
        if (collageView != null) {
          collageView.updateFilterShape(bitmaps);
        }
      }
      if (bitmaps.length == 1) {
        activity.setupSingleImageLayout();
      }
      // Recycling comes last because a recycled bitmap cannot be drawn or read, so the view update
      // must already have taken what it needs.
      Bitmap[] toRecycle = bitmaps;
      int length = bitmaps.length;
      for (int index = 0; index < length; ++index) {
        Bitmap bitmap;
        if ((bitmap = toRecycle[index]) != null) {
          bitmap.recycle();
        }
      }
    }
  }
}
