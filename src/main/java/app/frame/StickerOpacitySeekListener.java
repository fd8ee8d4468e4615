/*
 * Passes the seek bar value straight to the frame view as the sticker opacity and shows the same
 * number in the opacity label. Every change applies at once, and the range is whatever the seek
 * bar is set to.
 */
package app.frame;

import com.dranebex.photoeditor.R;

import android.widget.SeekBar;
import android.widget.TextView;

import com.dranebex.photoeditor.activity.FrameEditActivity;
import com.dranebex.photoeditor.module.frame.FrameEditView;


public final class StickerOpacitySeekListener implements SeekBar.OnSeekBarChangeListener {

  public final FrameEditActivity activity;

  public StickerOpacitySeekListener(FrameEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    FrameEditView fev = (FrameEditView) activity._$_findCachedViewById(R.id.fevFramePhoto);
    fev.changeStickerOpacity(progress);
    TextView tvOpacity = (TextView) activity._$_findCachedViewById(R.id.tvStickerOpacity);
    tvOpacity.setText(String.valueOf(progress));
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }
}
