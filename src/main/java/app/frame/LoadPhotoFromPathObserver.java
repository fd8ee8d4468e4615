package app.frame;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.activity.MirrorPhotoActivity;

import io.reactivex.functions.Consumer;

/**
 * Puts an added image over the mirror image; it moves, scales and saves like a sticker.
 */
public final class LoadPhotoFromPathObserver implements Consumer<Bitmap> {
    public final MirrorPhotoActivity activity;

    public LoadPhotoFromPathObserver(MirrorPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Bitmap bitmap) {
        MirrorPhotoActivity.addSticker(activity, bitmap);
    }
}
