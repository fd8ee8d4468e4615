/*
 * After a frame is loaded, hands the activity's resultBitmap to the mirror view as its frame; the
 * emitted Boolean itself is ignored.
 */
package app.frame;

import com.dranebex.photoeditor.activity.MirrorPhotoActivity;
import com.dranebex.photoeditor.module.mirror.MirrorView;

import io.reactivex.functions.Consumer;

public final class MirrorFrameConsumer<T> implements Consumer<Boolean> {

  public final MirrorPhotoActivity activity;

  public MirrorFrameConsumer(MirrorPhotoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void accept(Boolean aBoolean) {
    if (activity.mirrorView != null) {
      MirrorView mirrorView = activity.mirrorView;
      if (mirrorView != null) {
        mirrorView.setFrame(activity.resultBitmap);
      }
    }
  }
}
