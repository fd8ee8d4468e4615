package app.frame.select;

import com.dranebex.photoeditor.module.frame.FrameScrollLayout;

import java.util.List;

import app.photo.editor.bean.FrameBean;
import o.a.c;
import o.a.d;
import o.a.k.e.a.b;

public class FrameListSource implements d<List<FrameBean>> {

    public final FrameScrollLayout layout;

    public FrameListSource(FrameScrollLayout layout) {
        this.layout = layout;
    }

    @Override
    public void subscribe(c<List<FrameBean>> e) {
        List<FrameBean> defList = layout.frameList;
        ((b.a) e).onNext(defList);
    }
}
