/*
 * Resizes the collage's cells live as the border bar moves.
 */
package app.photo.editor.activity;

import android.widget.SeekBar;

import com.dranebex.photoeditor.activity.CollagePhotoActivity;

/**
 * The border around the collage: the cells shrink by the bar's value.
 */
public final class BorderPaddingListener implements SeekBar.OnSeekBarChangeListener {
    public final CollagePhotoActivity activity;

    public BorderPaddingListener(CollagePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (activity.collageView == null) {
            return;
        }
        // The raw progress is passed unscaled, unlike the corner and spacing bars, which divide by
        // 100.
        activity.collageView.setCollageSize(progress);
        // This flag is set only when a size was actually applied to an existing view.
        activity.collageSizeSet = true;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
