/*
 * A confirm-dialog callback bound to one sticker file path. On confirm it deletes that file and
 * has the mirror screen's sticker panel rebuild its list.
 */
package app.frame;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.MirrorPhotoActivity;
import com.dranebex.photoeditor.module.sticker.StickerScrollLayout;

import java.io.File;

import app.photo.editor.dialog.ConfirmDialog;

/**
 * Deletes one of the user's own stickers once confirmed, and rereads the sticker panel.
 */
public final class DeleteStickerListener implements ConfirmDialog.OnConfirmListener {
    public final MirrorPhotoActivity activity;
    public final String path;

    public DeleteStickerListener(MirrorPhotoActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onConfirm() {
        // The file is removed before initStickers is called, so the panel is rebuilt after the
        // removal.
        new File(path).delete();
        ((StickerScrollLayout) activity._$_findCachedViewById(R.id.llMirrorStickers)).initStickers();
    }
}
