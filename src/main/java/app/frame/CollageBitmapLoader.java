/*
 * Replaces the collage activity's background bitmap when subscribed. The old bitmap is recycled
 * and cleared, and a new one is loaded either from assets or from a file, depending on the frame
 * source type. The path comes from a shared holder that is read only at subscribe time. Emitting
 * true only tells the subscriber that the new bitmap is in place.
 */
package app.frame;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.activity.CollagePhotoActivity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import kotlin.jvm.internal.Ref;
import app.photo.editor.bean.FrameBean;
import app.billing.ImageUtils;

public final class CollageBitmapLoader<T> implements ObservableOnSubscribe<Boolean> {

  public final CollagePhotoActivity activity;
  public final FrameBean imageSource;
  /**
   * The path is stored as a String in element and read at subscribe time, so any value set after
   * construction is the one that loads.
   */
  public final Ref.ObjectRef pathHolder;

  public CollageBitmapLoader(CollagePhotoActivity activity, FrameBean imageSource, Ref.ObjectRef pathHolder) {
    this.activity = activity;
    this.imageSource = imageSource;
    this.pathHolder = pathHolder;
  }

  @Override
  public final void subscribe(ObservableEmitter<Boolean> it) {
    // The old bitmap is recycled before it is replaced so its pixel memory is freed at once; a
    // recycled bitmap can no longer be drawn.
    if (activity.backgroundBitmap != null) {
      Bitmap bitmap = activity.backgroundBitmap;
      if (bitmap != null) {
        bitmap.recycle();
      }
      activity.backgroundBitmap = null;
    }
    // source type 2 loads from the assets, anything else from a file
    if (imageSource.type == 2) {
      activity.backgroundBitmap = ImageUtils.getBitmapFromAsset((String) pathHolder.element);
    } else {
      activity.backgroundBitmap = ImageUtils.decodeBitmapFromFile((String) pathHolder.element);
    }
    // If a load returns null, true is still emitted, and backgroundBitmap is left null.
    ObservableEmitter<Boolean> emitter = it;
    emitter.onNext(true);
  }
}
