/*
 * Toggles the frame strip. A click while it is the current panel only closes it. Otherwise the
 * open panel and the sticker adjust controls are hidden, the strip is bound to a new
 * frame-selected listener and shown, and currentPanel records it.
 */
package app.photo.editor.ui;

import android.view.View;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.FrameEditActivity;
import com.dranebex.photoeditor.module.frame.FrameSelectScrollLayout;

import app.frame.FrameEditFragmentHost;

/**
 * Opens the strip of frames to change the frame, or closes it when it is open.
 */
public final class FrameSelectClickListener implements View.OnClickListener {
    public final FrameEditActivity activity;

    public FrameSelectClickListener(FrameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.currentPanel == activity.PANEL_FRAME_SELECT) {
            activity.hideCurrentPanel();
            return;
        }
        // The other panel is closed first, so panels do not stack on top of each other.
        activity.hideCurrentPanel();
        activity.hideAdjustSticker();
        FrameSelectScrollLayout layout = (FrameSelectScrollLayout) activity._$_findCachedViewById(R.id.fslFrameSelect);
        layout.initFrames(new FrameEditFragmentHost.FrameSelectedListener(new FrameEditFragmentHost(activity)));
        layout.setVisibility(View.VISIBLE);
        activity.currentPanel = activity.PANEL_FRAME_SELECT;
    }
}
