/*
 * Decodes one drawable from the mirror screen's resources and emits it as the stream's single
 * item, a bitmap that FrameBitmapObserver can set on the mirror view.
 */
package app.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dranebex.photoeditor.activity.MirrorPhotoActivity;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Decodes a built-in frame: its index is the frame's drawable resource.
 */
public final class FrameBitmapOnSubscribe<T> implements ObservableOnSubscribe<Bitmap> {
    public final MirrorPhotoActivity activity;
    public final int index;

    public FrameBitmapOnSubscribe(MirrorPhotoActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void subscribe(ObservableEmitter<Bitmap> emitter) {
        // If decodeResource returns null, RxJava 2 signals an error instead of an item.
        emitter.onNext(BitmapFactory.decodeResource(activity.getResources(), index));
    }
}
