package app.photo.editor.activity;

import android.widget.SeekBar;

import com.dranebex.photoeditor.activity.CollagePhotoActivity;

/**
 * The background blur follows the bar once it is let go: its value is the blur radius.
 */
public final class BlurListener implements SeekBar.OnSeekBarChangeListener {
    public final CollagePhotoActivity activity;

    public BlurListener(CollagePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (activity.collageView != null) {
            activity.collageView.setBlurBitmap(seekBar.getProgress(), false);
        }
    }
}
