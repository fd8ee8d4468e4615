package app.photo.editor.activity;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.activity.CollagePhotoActivity;

import io.reactivex.functions.Consumer;

/**
 * The decoded background image becomes the collage's background; the view owns it from now on.
 */
public final class BgImagePathConsumer implements Consumer<Bitmap> {
    public final CollagePhotoActivity activity;

    public BgImagePathConsumer(CollagePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Bitmap bitmap) {
        if (activity.collageView != null) {
            activity.collageView.setPatternPaintBitmap(bitmap);
        }
    }
}
