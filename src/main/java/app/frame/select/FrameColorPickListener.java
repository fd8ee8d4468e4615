/*
 * Applies a colour picked in the frame background palette to the frame edit view as its background
 * colour. It reaches the view through the layout's listener, which must be a
 * FrameEditFragmentHost.BackgroundCallback, and does nothing while that listener is null. The
 * picked position is ignored.
 */
package app.frame.select;

import com.dranebex.photoeditor.R;

import com.dranebex.photoeditor.module.frame.FrameBackgroundLayout;
import com.dranebex.photoeditor.module.frame.FrameEditView;

import app.color.ColorAdapter.OnColorPickListener;
import app.frame.FrameEditFragmentHost;

public class FrameColorPickListener implements OnColorPickListener {

    public final FrameBackgroundLayout layout;

    public FrameColorPickListener(FrameBackgroundLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPick(int color, int position) {
        FrameBackgroundLayout.BackgroundSettingListener listener = layout.listener;

        if (listener != null) {
            FrameEditView frameEditView = (FrameEditView) ((FrameEditFragmentHost.BackgroundCallback) listener).owner.activity._$_findCachedViewById(R.id.fevFramePhoto);
            frameEditView.changeBgColor(color, true);
        }
    }

}
