/*
 * On confirmation, deletes the sticker file at path and has the activity's sticker panel rebuild
 * its list.
 */
package app.photo.editor.ui;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.FrameEditActivity;
import com.dranebex.photoeditor.module.sticker.StickerScrollLayout;

import java.io.File;

import app.photo.editor.dialog.ConfirmDialog;

/**
 * Deletes one of the user's own sticker files once confirmed, and reloads the sticker panel.
 */
public final class DeleteStickerConfirmListener implements ConfirmDialog.OnConfirmListener {
    public final FrameEditActivity activity;
    public final String path;

    public DeleteStickerConfirmListener(FrameEditActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onConfirm() {
        // The result of delete is ignored, so the panel reloads whether or not the file was
        // removed.
        new File(path).delete();
        ((StickerScrollLayout) activity._$_findCachedViewById(R.id.llFrameStickers)).initStickers();
    }
}
