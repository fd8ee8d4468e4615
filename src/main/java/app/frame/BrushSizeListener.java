/*
 * Links a seek bar to the cutout brush. Each progress change sets the drawing view's stroke width
 * and resizes a centered preview circle. The preview container is visible only while the thumb is
 * being dragged.
 */
package app.frame;

import com.dranebex.photoeditor.R;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.dranebex.photoeditor.activity.CropImageActivity;
import com.dranebex.photoeditor.module.cutout.DrawView;

public final class BrushSizeListener implements SeekBar.OnSeekBarChangeListener {
    public final CropImageActivity activity;

    public BrushSizeListener(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        DrawView dvCutout = (DrawView) activity._$_findCachedViewById(R.id.dvCutout);
        // The stroke width is progress plus 5, so progress 0 still draws a 5-wide stroke and
        // progress 20 gives 25.
        dvCutout.setStrokeWidth(progress + 5);
        // The preview circle is 10 larger than the stroke width
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(progress + 15, progress + 15);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        activity._$_findCachedViewById(R.id.rlBrushSize).setLayoutParams(params);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The preview is shown when a drag starts and set to GONE when it stops, so it takes no
        // layout space otherwise.
        activity._$_findCachedViewById(R.id.rlBrushSizeShow).setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        activity._$_findCachedViewById(R.id.rlBrushSizeShow).setVisibility(View.GONE);
    }
}
