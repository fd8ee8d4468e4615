package app.frame;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.MirrorPhotoActivity;
import com.dranebex.photoeditor.module.sticker.StickerScrollLayout;

/**
 * Puts the sticker panel back on its first page; it touches a view, so it runs on the main thread.
 */
public final class StickerPanelDelayRunnable implements Runnable {
    public final MirrorPhotoActivity activity;

    public StickerPanelDelayRunnable(MirrorPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ((StickerScrollLayout) activity._$_findCachedViewById(R.id.llMirrorStickers)).resetPageIndex();
    }
}
