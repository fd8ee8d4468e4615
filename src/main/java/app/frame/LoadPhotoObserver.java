package app.frame;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.activity.MirrorPhotoActivity;

import io.reactivex.functions.Consumer;

/**
 * Adds the photo picked for a sticker as a new sticker.
 */
public final class LoadPhotoObserver implements Consumer<Bitmap> {
    public final MirrorPhotoActivity activity;

    public LoadPhotoObserver(MirrorPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Bitmap bitmap) {
        MirrorPhotoActivity.addSticker(activity, bitmap);
    }
}
