package app.frame;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.activity.MirrorPhotoActivity;

import app.billing.ImageUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Decodes the photo picked for a sticker, reduced to about the canvas size, and emits it once.
 */
public final class LoadPhotoOnSubscribe<T> implements ObservableOnSubscribe<Bitmap> {
    public final MirrorPhotoActivity activity;
    public final String path;

    public LoadPhotoOnSubscribe(MirrorPhotoActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void subscribe(ObservableEmitter<Bitmap> emitter) {
        emitter.onNext(ImageUtils.decodeSampledBitmapFromFile(path, activity.canvasWidth, activity.canvasHeight));
    }
}
