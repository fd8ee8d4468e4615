/*
 * Decodes one picked file for PhotoPathConsumer, which adds the result as a sticker.
 */
package app.photo.editor.activity;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.activity.CollagePhotoActivity;

import app.billing.ImageUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Decodes a picked photo for use as a sticker, no larger than the collage needs.
 */
public final class PhotoPathSource<T> implements ObservableOnSubscribe<Bitmap> {
    public final CollagePhotoActivity activity;
    public final String path;

    public PhotoPathSource(CollagePhotoActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void subscribe(ObservableEmitter<Bitmap> emitter) {
        // screenWidth is used for both bounds, so the photo is sampled against a square one screen
        // width on each side.
        Bitmap bitmap = ImageUtils.decodeSampledBitmapFromFile(path, activity.screenWidth, activity.screenWidth);
        // An unreadable file yields null, and then nothing is emitted and no sticker is added.
        if (bitmap != null) {
            emitter.onNext(bitmap);
        }
    }
}
