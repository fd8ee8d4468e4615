/*
 * Receives the frame list emitted for a FrameScrollLayout and wraps it in a FrameAdapter wired to
 * the layout's adapter callback. It stores that adapter on the layout and then attaches it to the
 * layout's recycler view.
 */
package app.frame.select;

import com.dranebex.photoeditor.module.frame.FrameScrollLayout;

import java.util.List;

import app.photo.editor.bean.FrameBean;
import io.reactivex.functions.Consumer;

public class FrameListConsumer implements Consumer {

    public final FrameScrollLayout layout;

    public FrameListConsumer(FrameScrollLayout layout) {
        this.layout = layout;
    }

    @Override
    public void accept(Object t) {
        List<FrameBean> listt = (List) t;
        FrameAdapter frameAdapter = new FrameAdapter(layout.getContext(), listt, FrameScrollLayout.getAdapterCallback(layout));
        FrameScrollLayout.setFrameAdapter(layout, frameAdapter);
        FrameScrollLayout.getFrameRecyclerView(layout).setAdapter(layout.frameAdapter);
    }
}
