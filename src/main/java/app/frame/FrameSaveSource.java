package app.frame;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.FrameEditActivity;
import com.dranebex.photoeditor.module.frame.FrameEditView;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Writes the framed photo to a PNG and emits its path ("" when it could not be written).
 */
public final class FrameSaveSource<T> implements ObservableOnSubscribe<String> {
    public final FrameEditActivity activity;

    public FrameSaveSource(FrameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        emitter.onNext(((FrameEditView) activity._$_findCachedViewById(R.id.fevFramePhoto)).saveImage());
    }
}
