/*
 * Turns the shared writeBitmap field into a one-shot stream, where a subscriber gets at most one
 * bitmap and then completion.
 */
package app.editor.core.screen;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.AppApplication;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Emits the signature the signature screen left in AppApplication.writeBitmap.
 */
public final class WriteBitmapSource implements ObservableOnSubscribe<Bitmap> {

    public static final WriteBitmapSource INSTANCE = new WriteBitmapSource();

    @Override
    public void subscribe(ObservableEmitter<Bitmap> emitter) {
        // The field is read at subscribe time, and a null value gives a stream that only
        // completes.
        Bitmap bitmap = AppApplication.writeBitmap;
        if (bitmap != null) {
            emitter.onNext(bitmap);
        }
        emitter.onComplete();
    }
}
