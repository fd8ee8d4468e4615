/*
 * Emits the activity's decoded collage photos as a single array for LayoutConsumer.
 */
package app.photo.editor.activity;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.activity.CollagePhotoActivity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Decodes the collage's photos.
 */
public final class LayoutSource<T> implements ObservableOnSubscribe<Bitmap[]> {
    public final CollagePhotoActivity activity;

    public LayoutSource(CollagePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(ObservableEmitter<Bitmap[]> emitter) {
        // The array may be empty when no photo could be read. LayoutConsumer then builds nothing,
        // and otherwise it recycles each bitmap after building the view.
        emitter.onNext(activity.loadCollage());
    }
}
