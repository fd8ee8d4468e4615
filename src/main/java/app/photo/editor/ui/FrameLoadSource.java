/*
 * Decodes the activity's current frame as an RxJava source, choosing the decoder by frameBean.type
 * and emitting the bitmap once when decoding gives one.
 */
package app.photo.editor.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dranebex.photoeditor.activity.FrameEditActivity;

import app.billing.ImageUtils;
import app.photo.editor.bean.FrameBean;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Decodes the editor's frame: a file (type 1), an asset (type 2) or a built-in resource.
 */
public final class FrameLoadSource<T> implements ObservableOnSubscribe<Bitmap> {
    public final FrameEditActivity activity;

    public FrameLoadSource(FrameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(ObservableEmitter<Bitmap> emitter) {
        FrameBean frameBean = activity.frameBean;
        Bitmap bitmap;
        if (frameBean.type == 1) {
            bitmap = ImageUtils.decodeBitmapFromFile(frameBean.path);
        } else if (frameBean.type == 2) {
            bitmap = ImageUtils.getBitmapFromAsset(frameBean.path);
        } else {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), frameBean.getIconRes());
        }
        // A null bitmap emits nothing. Neither onComplete nor onError is called here, so a
        // subscriber sees one item or nothing.
        if (bitmap != null) {
            emitter.onNext(bitmap);
        }
    }
}
