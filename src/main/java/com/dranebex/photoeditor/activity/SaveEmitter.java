package com.dranebex.photoeditor.activity;

import app.billing.ImageUtils;
import app.util.file.FileUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Runs on the io scheduler and emits exactly one Boolean, without completing. The target must be
 * an AgePhotoActivity and the path a String.
 */
public final class SaveEmitter<T> implements ObservableOnSubscribe<Boolean> {
    public final int action;
    public final Object path;
    public final Object target;

    public SaveEmitter(int i, Object obj, Object obj2) {
        this.action = i;
        this.target = obj;
        this.path = obj2;
    }

    // action 0 copies the original photo, 1 and 2 save the rendered aged photos
    @Override
    public final void subscribe(ObservableEmitter<Boolean> emitter) {
        int i = this.action;
        if (i != 0) {
            if (i == 1) {
                // The bitmap field is read at save time and is still null if rendering has not
                // finished. It is saved at JPEG quality 100, and saveJpgBitmap's result is
                // emitted.
                emitter.onNext(ImageUtils.saveJpgBitmap(((AgePhotoActivity) this.target).oldPhotoMild, (String) this.path, 100));
            } else if (i == 2) {
                emitter.onNext(ImageUtils.saveJpgBitmap(((AgePhotoActivity) this.target).oldPhotoStrong, (String) this.path, 100));
            } else {
                throw null;
            }
        } else {
            FileUtils fileHelper = FileUtils.INSTANCE;
            String str = ((AgePhotoActivity) this.target).photoPath;
            // The copy's result decides whether the share screen opens.
            emitter.onNext(Boolean.valueOf(fileHelper.copyFileTo(str, (String) this.path)));
        }
    }
}
