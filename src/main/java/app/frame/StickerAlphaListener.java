/*
 * Passes the seek bar's value to the sticker that is currently in edit on the mirror screen.
 */
package app.frame;

import android.widget.SeekBar;

import com.dranebex.photoeditor.activity.MirrorPhotoActivity;

/**
 * The opacity bar of the sticker in edit, in percent.
 */
public final class StickerAlphaListener implements SeekBar.OnSeekBarChangeListener {
    public final MirrorPhotoActivity activity;

    public StickerAlphaListener(MirrorPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // With no sticker in edit, the value is dropped. fromUser is not checked, so the
        // setProgress call in StickerOperationListener.onEdit also lands here and reapplies that
        // sticker's own alpha.
        if (activity.currentSticker != null) {
            activity.currentSticker.changeAlpha(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
