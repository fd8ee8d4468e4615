package app.frame;

import android.graphics.Bitmap;

import app.billing.ImageUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Decodes an added image, reduced to about the screen size, and emits it once.
 */
public final class LoadPhotoFromPathOnSubscribe<T> implements ObservableOnSubscribe<Bitmap> {
    public final String path;

    public LoadPhotoFromPathOnSubscribe(String path) {
        this.path = path;
    }

    @Override
    public void subscribe(ObservableEmitter<Bitmap> emitter) {
        emitter.onNext(ImageUtils.decodeSampledBitmapFromFile(path, ImageUtils.getScreenWidth(), ImageUtils.getScreenHeight()));
    }
}
