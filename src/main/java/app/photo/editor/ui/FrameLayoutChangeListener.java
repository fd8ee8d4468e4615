package app.photo.editor.ui;

import android.view.View;

import com.dranebex.photoeditor.activity.FrameEditActivity;

/**
 * The frame and the photo are fitted to the edit view's size, so they are loaded once the view
 * has one.
 */
public final class FrameLayoutChangeListener implements View.OnLayoutChangeListener {
    public final FrameEditActivity activity;

    public FrameLayoutChangeListener(FrameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (right - left == 0 || bottom - top == 0) {
            return;
        }
        view.removeOnLayoutChangeListener(this);
        activity.loadFrame();
        if (activity.photoPath != null) {
            activity.loadFramePhoto(activity.photoPath);
        }
    }
}
