/*
 * Turns user moves of the horizontal padding seek bar into a padding factor on the frame edit
 * view. The view is found through the background layout's listener, which must be a
 * FrameEditFragmentHost.BackgroundCallback.
 */
package app.frame.select;

import com.dranebex.photoeditor.R;

import android.widget.SeekBar;

import com.dranebex.photoeditor.module.frame.FrameBackgroundLayout;
import com.dranebex.photoeditor.module.frame.FrameEditView;

import app.frame.FrameEditFragmentHost;

public class FramePaddingHorizontalListener implements SeekBar.OnSeekBarChangeListener {

    public final FrameBackgroundLayout layout;

    public FramePaddingHorizontalListener(FrameBackgroundLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes made from code are ignored, so setting the bar programmatically does
        // not alter the view.
        if (fromUser) {
            FrameBackgroundLayout.BackgroundSettingListener listener = layout.listener;

            if (listener != null) {
                FrameEditView frameEditView = (FrameEditView) ((FrameEditFragmentHost.BackgroundCallback) listener).owner.activity._$_findCachedViewById(R.id.fevFramePhoto);
                // Float division: progress 25 gives 0.75, 0 gives 1.0 and 100 gives 0.0.
                float padding = 1f - progress / 100f;
                frameEditView.changeBgHorizationPadding(padding);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}

}
