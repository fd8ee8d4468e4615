/*
 * Saves the filter preview as a new temp picture at the size of the editor's original photo and
 * passes its Uri on.
 */
package app.photo.editor.listener;

import android.graphics.Bitmap;
import android.net.Uri;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.editor.EditorView;
import com.dranebex.photoeditor.module.gpuimage.GPUImageView;

import app.storage.StoragePaths;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Writes the adjusted preview, at the photo's own size, to a new temp file and emits its Uri.
 */
public final class ApplyAdjustEmitter<T> implements ObservableOnSubscribe<Uri> {
    public final EditImageAdjustListener listener;

    public ApplyAdjustEmitter(EditImageAdjustListener listener) {
        this.listener = listener;
    }

    @Override
    public void subscribe(ObservableEmitter<Uri> emitter) {
        Uri uri = StoragePaths.getNewTempPictureUri();
        // The original bitmap is read only for its width and height, which set the size of the
        // saved picture.
        Bitmap original = ((EditorView) listener.activity._$_findCachedViewById(R.id.evPhoto)).getOriginalImageBitmap();
        ((GPUImageView) listener.activity._$_findCachedViewById(R.id.givFilter))
                .savePicture(uri, original.getWidth(), original.getHeight());
        // Emitting hands the Uri to the consumer, which replaces the editor's photo with it.
        emitter.onNext(uri);
    }
}
