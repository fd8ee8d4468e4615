package app.photo.editor.ui;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.FrameEditActivity;
import com.dranebex.photoeditor.module.frame.FrameEditView;

import io.reactivex.functions.Consumer;

/**
 * The photo picked from the sticker panel goes onto the frame as a sticker.
 */
public final class ReplacePhotoConsumer implements Consumer<Bitmap> {
    public final FrameEditActivity activity;

    public ReplacePhotoConsumer(FrameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Bitmap bitmap) {
        ((FrameEditView) activity._$_findCachedViewById(R.id.fevFramePhoto)).addStickerView(bitmap);
    }
}
