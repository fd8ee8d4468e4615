package app.editor.core.screen;

import android.graphics.Bitmap;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.LayerActivity;
import com.dranebex.photoeditor.module.layer.LayerEditView;

import io.reactivex.functions.Consumer;

/**
 * Puts a picked photo as an image layer on the layer canvas, where it moves, scales and
 * fades like a sticker.
 */
public final class LayerBitmapConsumer implements Consumer<Bitmap> {

    public final LayerActivity activity;

    public LayerBitmapConsumer(LayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Bitmap bitmap) {
        ((LayerEditView) activity._$_findCachedViewById(R.id.levLayer)).addStickerView(bitmap);
    }
}
