package app.editor.core.screen;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.activity.LayerActivity;

import app.billing.ImageUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Decodes the user's own photo for a sticker, no larger than it can show on the canvas.
 */
public final class StickerBitmapLoader<T> implements ObservableOnSubscribe<Bitmap> {

    public final LayerActivity activity;
    public final String path;

    public StickerBitmapLoader(LayerActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void subscribe(ObservableEmitter<Bitmap> emitter) {
        Bitmap bitmap = ImageUtils.decodeSampledBitmapFromFile(path, activity.canvasWidth, activity.canvasHeight);
        if (bitmap != null) {
            emitter.onNext(bitmap);
        }
        emitter.onComplete();
    }
}
