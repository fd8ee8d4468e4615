/*
 * Decodes the file at path as an RxJava source, emitting the bitmap once, or nothing when decoding
 * gives null. It calls neither onComplete nor onError.
 */
package app.photo.editor.ui;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.activity.FrameEditActivity;

import app.billing.ImageUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Decodes the photo picked from the sticker panel.
 */
public final class ReplacePhotoSource<T> implements ObservableOnSubscribe<Bitmap> {
    public final FrameEditActivity activity;
    /**
     * Read only when subscribe runs, not at construction.
     */
    public final String path;

    public ReplacePhotoSource(FrameEditActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void subscribe(ObservableEmitter<Bitmap> emitter) {
        Bitmap bitmap = ImageUtils.decodeBitmapFromFile(path);
        if (bitmap != null) {
            emitter.onNext(bitmap);
        }
    }
}
