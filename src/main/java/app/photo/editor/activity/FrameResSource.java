/*
 * Swaps the activity's frame bitmap for a freshly decoded drawable and signals FramePathConsumer
 * to display it.
 */
package app.photo.editor.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dranebex.photoeditor.activity.CollagePhotoActivity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Decodes a built-in frame drawable into activity.backgroundBitmap, in place of the last frame.
 */
public final class FrameResSource<T> implements ObservableOnSubscribe<Boolean> {
    public final CollagePhotoActivity activity;
    public final int resId;

    public FrameResSource(CollagePhotoActivity activity, int resId) {
        this.activity = activity;
        this.resId = resId;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) {
        // The previous frame is recycled before it is replaced. FramePathConsumer hands the views
        // copies, so they never hold this bitmap.
        if (activity.backgroundBitmap != null) {
            activity.backgroundBitmap.recycle();
        }
        // decodeResource returns null if the resource cannot be decoded. In that case
        // FramePathConsumer finds no frame and shows nothing.
        activity.backgroundBitmap = BitmapFactory.decodeResource(activity.getResources(), resId);
        // The emitted value carries no data: the consumer reads the bitmap from
        // activity.backgroundBitmap.
        emitter.onNext(true);
    }
}
