package app.photo.editor.activity;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.activity.CollagePhotoActivity;

import io.reactivex.functions.Consumer;

/**
 * A decoded photo goes on the collage as a sticker.
 */
public final class PhotoPathConsumer implements Consumer<Bitmap> {
    public final CollagePhotoActivity activity;

    public PhotoPathConsumer(CollagePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Bitmap bitmap) {
        activity.addSticker(bitmap);
    }
}
