/*
 * Resets the frame sticker scroll layout to its first page index when the posted runnable runs.
 */
package app.frame;

import com.dranebex.photoeditor.R;

import com.dranebex.photoeditor.activity.FrameEditActivity;
import com.dranebex.photoeditor.module.sticker.StickerScrollLayout;


public final class StickerResetRunnable implements Runnable {

  public final FrameEditActivity activity;

  public StickerResetRunnable(FrameEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    StickerScrollLayout sticker = (StickerScrollLayout) activity._$_findCachedViewById(R.id.llFrameStickers);
    sticker.resetPageIndex();
  }
}
