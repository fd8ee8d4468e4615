/*
 * Holds the layer screen and a sticker file path; on confirmation it removes that file and
 * rebuilds the screen's sticker panel.
 */
package app.editor.core.screen;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.LayerActivity;
import com.dranebex.photoeditor.module.sticker.StickerScrollLayout;

import java.io.File;

import app.photo.editor.dialog.ConfirmDialog;

/**
 * Deletes one of the user's own stickers once confirmed and reloads the sticker panel.
 */
public final class DeleteStickerCallback implements ConfirmDialog.OnConfirmListener {

    public final LayerActivity activity;
    public final String path;

    public DeleteStickerCallback(LayerActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onConfirm() {
        // The file is deleted before the panel is rebuilt, so the rebuild happens after the file
        // is gone.
        new File(path).delete();
        ((StickerScrollLayout) activity._$_findCachedViewById(R.id.llLayerSticker)).initStickers();
    }
}
