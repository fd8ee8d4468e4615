/*
 * Sets the picked color as the layer view's background color; the position in the color list is
 * not used.
 */
package app.frame;

import com.dranebex.photoeditor.R;

import com.dranebex.photoeditor.activity.LayerActivity;
import com.dranebex.photoeditor.module.layer.LayerEditView;

import app.color.ColorAdapter;

public final class LayerColorPickListener implements ColorAdapter.OnColorPickListener {

  public final LayerActivity activity;

  public LayerColorPickListener(LayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPick(int color, int position) {
    LayerEditView levLayer = (LayerEditView) activity._$_findCachedViewById(R.id.levLayer);
    levLayer.changeBgColor(color);
  }
}
