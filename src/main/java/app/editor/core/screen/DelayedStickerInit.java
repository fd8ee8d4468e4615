package app.editor.core.screen;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.LayerActivity;
import com.dranebex.photoeditor.module.sticker.StickerScrollLayout;

/**
 * Shows the first page of the layer screen's sticker panel once it has been built.
 */
public final class DelayedStickerInit implements Runnable {

    public final LayerActivity activity;

    public DelayedStickerInit(LayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((StickerScrollLayout) activity._$_findCachedViewById(R.id.llLayerSticker)).resetPageIndex();
    }
}
