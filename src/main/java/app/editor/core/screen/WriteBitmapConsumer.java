package app.editor.core.screen;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.LayerActivity;
import com.dranebex.photoeditor.module.layer.LayerEditView;

import io.reactivex.functions.Consumer;

/**
 * Puts the signature drawn on the signature screen on the layer canvas, where it moves, scales and
 * fades like a sticker.
 */
public final class WriteBitmapConsumer implements Consumer<Bitmap> {

    public final LayerActivity activity;

    public WriteBitmapConsumer(LayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Bitmap bitmap) {
        ((LayerEditView) activity._$_findCachedViewById(R.id.levLayer)).addStickerView(bitmap);
    }
}
