/*
 * Passes each non-null emitted bitmap to the layer view as its new background; a null bitmap
 * leaves the current background as it is.
 */
package app.frame;

import com.dranebex.photoeditor.R;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.activity.LayerActivity;
import com.dranebex.photoeditor.module.layer.LayerEditView;

import io.reactivex.functions.Consumer;

public final class LayerBgBitmapConsumer<T> implements Consumer<Bitmap> {

  public final LayerActivity activity;

  public LayerBgBitmapConsumer(LayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void accept(Bitmap bitmap) {
    if (bitmap != null) {
      ((LayerEditView) activity._$_findCachedViewById(R.id.levLayer)).changeBgBitmap(bitmap);
    }
  }
}
