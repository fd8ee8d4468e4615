/*
 * Maps the corner bar's position to the collage's corner rate on every change, including changes
 * made from code.
 */
package app.photo.editor.activity;

import android.widget.SeekBar;

import com.dranebex.photoeditor.activity.CollagePhotoActivity;

/**
 * The cells' corner rounding, in hundredths of half the collage width.
 */
public final class BorderCornerListener implements SeekBar.OnSeekBarChangeListener {
    public final CollagePhotoActivity activity;

    public BorderCornerListener(CollagePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The collage view is built asynchronously once the photos decode, so the bar can move
        // before it exists.
        if (activity.collageView == null) {
            return;
        }
        // For example, progress 25 gives a rate of 0.25.
        activity.collageView.setCornerRate(progress / 100f);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
