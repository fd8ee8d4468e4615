package app.photo.editor.listener;

import android.net.Uri;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.editor.EditorView;

import io.reactivex.functions.Consumer;

/**
 * On the main thread: the adjusted photo becomes the editor's photo and the adjust panel closes.
 */
public final class ApplyAdjustSubscriber implements Consumer<Uri> {
    public final EditImageAdjustListener listener;

    public ApplyAdjustSubscriber(EditImageAdjustListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Uri uri) {
        listener.activity.currentImageUri = uri;
        ((EditorView) listener.activity._$_findCachedViewById(R.id.evPhoto)).setImageUri(uri);
        listener.activity.closeAdjust(true);
    }
}
