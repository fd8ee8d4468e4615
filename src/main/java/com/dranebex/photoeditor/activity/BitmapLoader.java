/*
 * Decodes the image file at a stored path on whatever scheduler subscribes, passing the bitmap to
 * the subscriber through onNext and any exception through onError.
 */
package com.dranebex.photoeditor.activity;

import android.graphics.Bitmap;

import app.billing.ImageUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class BitmapLoader<T> implements ObservableOnSubscribe<Bitmap> {
    /**
     * Fixed at construction, so each subscription decodes the same file again.
     */
    public final String path;

    public BitmapLoader(String str) {
        this.path = str;
    }

    @Override
    public final void subscribe(ObservableEmitter<Bitmap> emitter) {
        // A decode exception is delivered to the subscriber through onError.
        try {
            emitter.onNext(ImageUtils.decodeBitmapFromFile(this.path));
        } catch (Exception e) {
            emitter.onError(e);
        }
    }
}
