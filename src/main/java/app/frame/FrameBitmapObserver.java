/*
 * Applies a decoded frame bitmap, such as the one FrameBitmapOnSubscribe emits, to the mirror
 * view.
 */
package app.frame;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.activity.MirrorPhotoActivity;

import io.reactivex.functions.Consumer;

/**
 * Sets the decoded built-in frame over the mirror image.
 */
public final class FrameBitmapObserver implements Consumer<Bitmap> {
    public final MirrorPhotoActivity activity;

    public FrameBitmapObserver(MirrorPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Bitmap frame) {
        // When mirrorView is null, the frame is dropped without an error.
        if (activity.mirrorView != null) {
            activity.mirrorView.setFrame(frame);
        }
    }
}
