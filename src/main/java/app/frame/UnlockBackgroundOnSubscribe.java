/*
 * Decodes one drawable resource into a bitmap on subscription, using the resources of the activity
 * reached through listener.host.activity, and hands it downstream.
 */
package app.frame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Decodes a pattern drawable of the background list.
 */
public final class UnlockBackgroundOnSubscribe<T> implements ObservableOnSubscribe<Bitmap> {
    public final CollageBackgroundListener listener;
    public final int resId;

    public UnlockBackgroundOnSubscribe(CollageBackgroundListener listener, int resId) {
        this.listener = listener;
        this.resId = resId;
    }

    @Override
    public void subscribe(ObservableEmitter<Bitmap> emitter) {
        // Emits a single bitmap and never calls onComplete, so a subscriber receives one onNext
        // per subscription.
        emitter.onNext(BitmapFactory.decodeResource(listener.host.activity.getResources(), resId));
    }
}
