/*
 * Reacts to the handle actions of the one sticker held in stickerRef, which is read at each call.
 * The activity's currentSticker marks the single sticker in edit, and delete and touch move the
 * footer and the adjust panel in opposite directions.
 */
package app.frame;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.MirrorPhotoActivity;
import com.dranebex.photoeditor.widget.StickerView;

import kotlin.jvm.internal.Ref;

/**
 * The handles of one mirror sticker: delete removes it from the screen and the export, a touch
 * makes it the sticker in edit with its opacity bar, top draws it last.
 */
public final class StickerOperationListener implements StickerView.OperationListener {
    public final MirrorPhotoActivity activity;
    public final Ref.ObjectRef<StickerView> stickerRef;

    public StickerOperationListener(MirrorPhotoActivity activity, Ref.ObjectRef<StickerView> stickerRef) {
        this.activity = activity;
        this.stickerRef = stickerRef;
    }

    @Override
    public void onDeleteClick() {
        ((RelativeLayout) activity._$_findCachedViewById(R.id.rlMirrorContainer)).removeView(stickerRef.element);
        // The sticker is also dropped from the mirror's sticker list, not only from the container.
        if (activity.mirrorView != null) {
            activity.mirrorView.getStickerViews().remove(stickerRef.element);
        }
        // The edit reference is cleared only when the deleted sticker was the one in edit, so the
        // opacity bar cannot act on a removed view.
        if (activity.currentSticker == stickerRef.element) {
            activity.currentSticker = null;
        }
        // The adjust panel is hidden and the footer is shown in every case, undoing what onEdit
        // did.
        activity._$_findCachedViewById(R.id.rlAdjustSticker).setVisibility(View.GONE);
        activity._$_findCachedViewById(R.id.vLineFooterMirror).setVisibility(View.VISIBLE);
        activity._$_findCachedViewById(R.id.hsvMirrorFooter).setVisibility(View.VISIBLE);
    }

    @Override
    public void onEdit(StickerView stickerView) {
        // Edit mode is turned off on the previous sticker first, so at most one sticker is in
        // edit; a repeated touch on the same sticker skips this step.
        if (activity.currentSticker != null && activity.currentSticker != stickerView) {
            activity.currentSticker.setInEdit(false);
        }
        activity.currentSticker = stickerView;
        stickerView.setInEdit(true);
        activity.hideFooterSubMenus();
        // The footer gives way to the adjust panel, whose bar is first set to this sticker's
        // alpha.
        activity._$_findCachedViewById(R.id.vLineFooterMirror).setVisibility(View.GONE);
        activity._$_findCachedViewById(R.id.hsvMirrorFooter).setVisibility(View.GONE);
        ((SeekBar) activity._$_findCachedViewById(R.id.sbStickerAlpha)).setProgress(stickerView.getAlphaProgress());
        activity._$_findCachedViewById(R.id.rlAdjustSticker).setVisibility(View.VISIBLE);
    }

    @Override
    public void onTop(StickerView stickerView) {
        // The sticker is re-added only if it was in the list, so onTop never adds a sticker the
        // mirror did not hold.
        if (activity.mirrorView != null && activity.mirrorView.getStickerViews().remove(stickerView)) {
            activity.mirrorView.addStickerView(stickerView);
        }
    }
}
