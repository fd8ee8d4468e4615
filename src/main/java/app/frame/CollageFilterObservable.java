/*
 * Filters the collage images when subscribed and emits the results as one array. The source
 * bitmaps come from the activity's loadCollage. The filter is the one currently selected in the
 * footer layout, and its strength is a float that the caller stores in the shared holder before
 * subscribing. Every image gets the same filter and the same strength.
 */
package app.frame;

import com.dranebex.photoeditor.R;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.activity.CollagePhotoActivity;
import com.dranebex.photoeditor.module.collage.CollageView;
import com.dranebex.photoeditor.module.filter.FilterScrollLayout;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import kotlin.jvm.internal.Ref;
import app.photo.editor.bean.FilterBean;
import app.filter.preset.FilterFactory;

public final class CollageFilterObservable<T> implements ObservableOnSubscribe<Bitmap[]> {

  public final CollagePhotoActivity activity;
  public final Ref.FloatRef filterHolder;

  public CollageFilterObservable(CollagePhotoActivity activity, Ref.FloatRef filterHolder) {
    this.activity = activity;
    this.filterHolder = filterHolder;
  }

  @Override
  public final void subscribe(ObservableEmitter<Bitmap[]> it) {
    int count;
    Bitmap[] collages = activity.loadCollage();
    // The result has one slot per loaded collage bitmap, and any slot the loop does not reach
    // stays null.
    Bitmap[] result = new Bitmap[Integer.valueOf(collages.length)];
    CollageView collageView = activity.collageView;
    if (collageView != null) {
      Bitmap[] collageArray = collageView.getBitmaps();
      if (collageArray != null) {
        // The loop bound comes from the collage view's own bitmaps, not from the loaded array.
        count = collageArray.length;
      } else {
        count = 0;
      }
    } else {
      // With no collage view, or no bitmaps in it, count is 0, nothing is filtered and an all-null
      // array is emitted.
      count = 0;
    }
    for (int i = 0; i < count; ++i) {
      Bitmap bitmap = collages[i];
      // The filter and its progress are read again on each pass, but they give the same values for
      // every image in one run.
      FilterScrollLayout footerFilter = (FilterScrollLayout) activity._$_findCachedViewById(R.id.footerFilter);
      FilterBean filterBean = footerFilter.getCurrentFilterBean();
      float progress = filterHolder.element;
      result[i] = FilterFactory.changeFilterProgress(bitmap, filterBean, progress);
    }
    it.onNext(result);
  }
}
