/*
 * Toggles the background panel. A click while it is the current panel only closes it. Otherwise
 * the open panel and the sticker adjust controls are hidden, and the layout is bound to a
 * background callback and shown.
 */
package app.photo.editor.ui;

import android.view.View;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.FrameEditActivity;
import com.dranebex.photoeditor.module.frame.FrameBackgroundLayout;

import app.frame.FrameEditFragmentHost;

/**
 * Opens the background panel (colour and padding), or closes it when it is open.
 */
public final class FrameBackgroundClickListener implements View.OnClickListener {
    public final FrameEditActivity activity;

    public FrameBackgroundClickListener(FrameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.currentPanel == activity.PANEL_BACKGROUND) {
            activity.hideCurrentPanel();
            return;
        }
        activity.hideCurrentPanel();
        activity.hideAdjustSticker();
        FrameBackgroundLayout layout = (FrameBackgroundLayout) activity._$_findCachedViewById(R.id.fblFrameBackground);
        layout.initBackgroundSetting(new FrameEditFragmentHost.BackgroundCallback(new FrameEditFragmentHost(activity)));
        layout.setVisibility(View.VISIBLE);
        // Recording the panel here is what lets the next click take the early close branch above.
        activity.currentPanel = activity.PANEL_BACKGROUND;
    }
}
