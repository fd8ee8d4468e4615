/*
 * Receives the frame list for a FrameSelectScrollLayout and builds a FrameListAdapter over it with
 * the layout's frameSelectListener. It stores that adapter in layout.frameAdapter and attaches it
 * to the layout's recycler view.
 */
package app.frame.select;

import com.dranebex.photoeditor.module.frame.FrameSelectScrollLayout;

import java.util.List;

import app.photo.editor.bean.FrameBean;
import io.reactivex.functions.Consumer;

public class FrameSelectListConsumer implements Consumer {

    public final FrameSelectScrollLayout layout;

    public FrameSelectListConsumer(FrameSelectScrollLayout layout) {
        this.layout = layout;
    }

    @Override
    public void accept(Object t) {
        List<FrameBean> t1 = (List) t;
        layout.frameAdapter = new FrameListAdapter(layout.getContext(), t1, layout.frameSelectListener);
        layout.recyclerView.setAdapter(layout.frameAdapter);
    }
}
