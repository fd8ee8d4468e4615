package app.frame;

import android.widget.SeekBar;

import com.dranebex.photoeditor.activity.LayerActivity;
import com.dranebex.photoeditor.module.layer.LayerEditView;

import photo.editor.app.ViewIds;

public final class LayerCornerSeekListener implements SeekBar.OnSeekBarChangeListener {

  public final LayerActivity activity;

  public LayerCornerSeekListener(LayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    LayerEditView levLayer = (LayerEditView) activity._$_findCachedViewById(ViewIds.levLayer);
    float corner;
    // the corner radius is scaled by the longer side of the layer
    if (levLayer.getLayerShowWidth() >= levLayer.getLayerShowHeight()) {
      corner = (progress / 100f) * ((LayerEditView) activity._$_findCachedViewById(ViewIds.levLayer)).getLayerShowWidth();
    } else {
      corner = (progress / 100f) * ((LayerEditView) activity._$_findCachedViewById(ViewIds.levLayer)).getLayerShowHeight();
    }
    ((LayerEditView) activity._$_findCachedViewById(ViewIds.levLayer)).changeBgCorner(corner / 2);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }
}
