package app.frame;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.activity.MirrorPhotoActivity;

import io.reactivex.functions.Consumer;

/**
 * Hands the decoded flare to the mirror view, which blends it over the filtered photo.
 */
public final class FlareBitmapObserver implements Consumer<Bitmap> {
    public final MirrorPhotoActivity activity;
    public final int index;

    public FlareBitmapObserver(MirrorPhotoActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void accept(Bitmap flare) {
        if (activity.mirrorView != null) {
            activity.mirrorView.setFlareBitmap(flare, index);
        }
    }
}
