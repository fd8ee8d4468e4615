/*
 * Replaces the mirror activity's resultBitmap when subscribed. The old bitmap is recycled and
 * cleared, and the new frame is loaded from assets when the source type is 2, or from a file
 * otherwise. The path is read from the shared holder at subscribe time, and true is emitted so
 * that the subscriber can apply the new frame.
 */
package app.frame;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.activity.MirrorPhotoActivity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import kotlin.jvm.internal.Ref;
import app.photo.editor.bean.FrameBean;
import app.billing.ImageUtils;

public final class MirrorPhotoLoader<T> implements ObservableOnSubscribe<Boolean> {

  public final MirrorPhotoActivity activity;
  public final FrameBean imageSource;
  public final Ref.ObjectRef pathHolder;

  public MirrorPhotoLoader(MirrorPhotoActivity activity, FrameBean imageSource, Ref.ObjectRef pathHolder) {
    this.activity = activity;
    this.imageSource = imageSource;
    this.pathHolder = pathHolder;
  }

  @Override
  public final void subscribe(ObservableEmitter<Boolean> it) {
    // Recycling before reloading frees the old frame's pixel memory. The mirror view must not draw
    // the old bitmap again, because a recycled bitmap cannot be drawn.
    if (activity.resultBitmap != null) {
      Bitmap bitmap = activity.resultBitmap;
      if (bitmap != null) {
        bitmap.recycle();
      }
      activity.resultBitmap = null;
    }
    // source type 2 loads from the assets, anything else from a file
    if (imageSource.type == 2) {
      activity.resultBitmap = ImageUtils.getBitmapFromAsset((String) pathHolder.element);
    } else {
      activity.resultBitmap = ImageUtils.decodeBitmapFromFile((String) pathHolder.element);
    }
    // true is emitted even when the load returns null, and then resultBitmap is left null.
    ObservableEmitter<Boolean> emitter = it;
    emitter.onNext(true);
  }
}
