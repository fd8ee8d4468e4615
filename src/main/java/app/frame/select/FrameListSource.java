/*
 * Emits the layout's current frame list once as the observable's only item, without completing.
 * RxJava 2 turns a null list into an error, so frameList should be set first.
 */
package app.frame.select;

import com.dranebex.photoeditor.module.frame.FrameScrollLayout;

import java.util.List;

import app.photo.editor.bean.FrameBean;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class FrameListSource implements ObservableOnSubscribe<List<FrameBean>> {

    public final FrameScrollLayout layout;

    public FrameListSource(FrameScrollLayout layout) {
        this.layout = layout;
    }

    @Override
    public void subscribe(ObservableEmitter<List<FrameBean>> e) {
        List<FrameBean> defList = layout.frameList;
        e.onNext(defList);
    }
}
