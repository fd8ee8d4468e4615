/*
 * Sets the gap between cells live as the spacing bar moves.
 */
package app.photo.editor.activity;

import android.widget.SeekBar;

import com.dranebex.photoeditor.activity.CollagePhotoActivity;

/**
 * The spacing between the cells, from 0 to the bar's maximum (in hundredths).
 */
public final class SpaceListener implements SeekBar.OnSeekBarChangeListener {
    public final CollagePhotoActivity activity;

    public SpaceListener(CollagePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (activity.collageView == null) {
            return;
        }
        // For example, progress 40 gives a padding rate of 0.4.
        activity.collageView.setPathPaddingRate(progress / 100f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
