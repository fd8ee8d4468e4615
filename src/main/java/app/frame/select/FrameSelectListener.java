/*
 * Forwards a frame chosen in a FrameSelectAdapter to the OnFrameSelectListener the FrameSelectView
 * currently holds, and drops the event when none is set.
 */
package app.frame.select;

import com.dranebex.photoeditor.module.frame.FrameSelectView;

import app.photo.editor.bean.FrameBean;

public class FrameSelectListener implements FrameSelectAdapter.OnFrameSelectListener {

    public final FrameSelectView view;

    public FrameSelectListener(FrameSelectView view) {
        this.view = view;
    }

    @Override
    public void onSelect(FrameBean frameBean) {
        // The listener is read when the event fires, so one set after construction still receives
        // it.
        FrameSelectView.OnFrameSelectListener listener = view.onFrameSelectListener;
        if (listener != null) {
            listener.onSelect(frameBean);
        }
    }
}
