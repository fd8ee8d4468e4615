/*
 * Maps the seek bar progress to a corner radius for the layer's background, as a fraction of the
 * layer's longer side.
 */
package app.frame;

import com.dranebex.photoeditor.R;

import android.widget.SeekBar;

import com.dranebex.photoeditor.activity.LayerActivity;
import com.dranebex.photoeditor.module.layer.LayerEditView;


public final class LayerCornerSeekListener implements SeekBar.OnSeekBarChangeListener {

  public final LayerActivity activity;

  public LayerCornerSeekListener(LayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    LayerEditView levLayer = (LayerEditView) activity._$_findCachedViewById(R.id.levLayer);
    float corner;
    // the corner radius is scaled by the longer side of the layer
    if (levLayer.getLayerShowWidth() >= levLayer.getLayerShowHeight()) {
      corner = (progress / 100f) * ((LayerEditView) activity._$_findCachedViewById(R.id.levLayer)).getLayerShowWidth();
    } else {
      corner = (progress / 100f) * ((LayerEditView) activity._$_findCachedViewById(R.id.levLayer)).getLayerShowHeight();
    }
    ((LayerEditView) activity._$_findCachedViewById(R.id.levLayer)).changeBgCorner(corner / 2);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }
}
