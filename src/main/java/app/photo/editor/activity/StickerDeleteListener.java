package app.photo.editor.activity;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.CollagePhotoActivity;
import com.dranebex.photoeditor.module.sticker.StickerScrollLayout;

import java.io.File;

import app.photo.editor.dialog.ConfirmDialog;

/**
 * The delete was confirmed: the user's own sticker file goes, and the sticker panel is read again.
 */
public final class StickerDeleteListener implements ConfirmDialog.OnConfirmListener {
    public final CollagePhotoActivity activity;
    public final String path;

    public StickerDeleteListener(CollagePhotoActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onConfirm() {
        new File(path).delete();
        ((StickerScrollLayout) activity._$_findCachedViewById(R.id.llStickers)).initStickers();
    }
}
