package app.photo.editor.activity;

import com.dranebex.photoeditor.activity.CollagePhotoActivity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Renders the collage to a new picture file and emits its path ("" when it could not be written).
 */
public final class SaveSource<T> implements ObservableOnSubscribe<String> {
    public final CollagePhotoActivity activity;

    public SaveSource(CollagePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        emitter.onNext(activity.collageView.saveBitmap(activity.screenWidth, activity.screenHeight));
    }
}
