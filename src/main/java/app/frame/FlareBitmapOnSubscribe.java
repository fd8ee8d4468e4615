/*
 * Produces the flare bitmap for one flare index, sized to the mirror screen's photo, and emits it
 * as a single item. FlareBitmapObserver takes such a bitmap and passes it to the mirror view with
 * the same index.
 */
package app.frame;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.activity.MirrorPhotoActivity;
import com.dranebex.photoeditor.module.mirror.MirrorView;

import app.flare.FlareBitmaps;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Decodes flare index at the photo's orientation and emits it once.
 */
public final class FlareBitmapOnSubscribe<T> implements ObservableOnSubscribe<Bitmap> {
    public final MirrorPhotoActivity activity;
    public final int index;

    public FlareBitmapOnSubscribe(MirrorPhotoActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void subscribe(ObservableEmitter<Bitmap> emitter) {
        MirrorView mirrorView = activity.mirrorView;
        // The size comes from the mirror view's source bitmap when the view exists, otherwise from
        // canvasWidth and canvasHeight; for example, with no view and a 1080x1920 canvas, a
        // 1080x1920 flare is requested.
        int width = mirrorView != null ? mirrorView.getSourceBitmapWidth() : activity.canvasWidth;
        int height = mirrorView != null ? mirrorView.getSourceBitmapHeight() : activity.canvasHeight;
        emitter.onNext(FlareBitmaps.getFlareBitmap(index, width, height));
    }
}
