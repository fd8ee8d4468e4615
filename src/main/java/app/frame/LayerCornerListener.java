/*
 * Lets a seek bar set the corner radius of the layer being edited, scaled to the layer's shown
 * width.
 */
package app.frame;

import com.dranebex.photoeditor.R;

import android.widget.SeekBar;

import com.dranebex.photoeditor.activity.LayerActivity;
import com.dranebex.photoeditor.module.layer.LayerEditView;

public final class LayerCornerListener implements SeekBar.OnSeekBarChangeListener {
    public final LayerActivity activity;

    public LayerCornerListener(LayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the user's drags apply, and progress set from code is ignored, so initialising the
        // bar does not reshape the layer.
        if (!fromUser) {
            return;
        }

        LayerEditView levLayer = (LayerEditView) activity._$_findCachedViewById(R.id.levLayer);
        // For example, a shown width of 400 and progress 50 give 400 × 0.5 / 2 = 100.
        float width = levLayer.getLayerShowWidth();

        // Progress 100 gives a corner radius of half the layer width
        float corner = width * (progress / 100.0f) / 2;

        ((LayerEditView) activity._$_findCachedViewById(R.id.levLayer)).changeBgCorner(corner);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
