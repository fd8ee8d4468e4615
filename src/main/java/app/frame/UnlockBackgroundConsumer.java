/*
 * Receives a decoded pattern bitmap and sets it as the collage view's pattern paint, reaching the
 * activity through listener.host.activity.
 */
package app.frame;

import android.graphics.Bitmap;

import io.reactivex.functions.Consumer;

/**
 * The decoded pattern becomes the collage's background.
 */
public final class UnlockBackgroundConsumer implements Consumer<Bitmap> {
    public final CollageBackgroundListener listener;

    public UnlockBackgroundConsumer(CollageBackgroundListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Bitmap bitmap) {
        // A null collage view means the bitmap is dropped and nothing is drawn.
        if (listener.host.activity.collageView != null) {
            listener.host.activity.collageView.setPatternPaintBitmap(bitmap);
        }
    }
}
