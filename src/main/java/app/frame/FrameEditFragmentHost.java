package app.frame;

import com.dranebex.photoeditor.activity.FrameEditActivity;
import com.dranebex.photoeditor.module.frame.FrameBackgroundLayout;
import com.dranebex.photoeditor.module.frame.FrameEditView;
import com.dranebex.photoeditor.module.frame.FrameSelectScrollLayout;

/**
 * Joins the frame editor's views to its activity: the edit view, the background panel and the
 * frame strip reach FrameEditActivity through it.
 */
public final class FrameEditFragmentHost implements FrameEditView.OnFrameEditListener {
    public final FrameEditActivity activity;

    public FrameEditFragmentHost(FrameEditActivity activity) {
        this.activity = activity;
    }

    /**
     * The background panel's listener.
     */
    public static final class BackgroundCallback implements FrameBackgroundLayout.BackgroundSettingListener {
        public final FrameEditFragmentHost owner;

        public BackgroundCallback(FrameEditFragmentHost owner) {
            this.owner = owner;
        }
    }

    /**
     * The frame strip's listener: a frame picked there replaces the editor's frame.
     */
    public static final class FrameSelectedListener implements FrameSelectScrollLayout.OnFrameSelectedListener {
        public final FrameEditFragmentHost owner;

        public FrameSelectedListener(FrameEditFragmentHost owner) {
            this.owner = owner;
        }
    }
}
