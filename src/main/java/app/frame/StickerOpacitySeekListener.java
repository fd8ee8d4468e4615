package app.frame;

import android.widget.SeekBar;
import android.widget.TextView;

import com.dranebex.photoeditor.activity.FrameEditActivity;
import com.dranebex.photoeditor.module.frame.FrameEditView;

import photo.editor.app.ViewIds;

public final class StickerOpacitySeekListener implements SeekBar.OnSeekBarChangeListener {

  public final FrameEditActivity activity;

  public StickerOpacitySeekListener(FrameEditActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Applied on every change, including programmatic ones, since fromUser is ignored. The label
    // shows the raw progress.
    FrameEditView fev = (FrameEditView) activity._$_findCachedViewById(ViewIds.fevFramePhoto);
    fev.changeStickerOpacity(progress);
    TextView tvOpacity = (TextView) activity._$_findCachedViewById(ViewIds.tvStickerOpacity);
    tvOpacity.setText(String.valueOf(progress));
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }
}
