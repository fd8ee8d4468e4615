/*
 * Handles one sticker's callbacks and keeps three places in step: the collage view's sticker list,
 * which is drawn into the saved picture; the container layout, which shows it on screen; and
 * activity.currentSticker, which the opacity panel adjusts. Delete removes the sticker from all
 * three. Edit moves the edit state to the touched sticker and syncs the panel. Top reorders the
 * list so the sticker is drawn last.
 */
package app.photo.editor.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.activity.CollagePhotoActivity;
import com.dranebex.photoeditor.widget.StickerView;

import kotlin.jvm.internal.Ref;

/**
 * A sticker's handles: delete takes it off the collage, a touch makes it the one being edited
 * (with its opacity bar), and "top" draws it over the others, on screen and in the saved picture.
 */
public final class StickerOperationListener implements StickerView.OperationListener {
    public final CollagePhotoActivity activity;
    /**
     * The sticker this listener was made for. Delete acts on it, while onEdit and onTop use the
     * view passed in.
     */
    public final Ref.ObjectRef<StickerView> stickerRef;

    public StickerOperationListener(CollagePhotoActivity activity, Ref.ObjectRef<StickerView> stickerRef) {
        this.activity = activity;
        this.stickerRef = stickerRef;
    }

    @Override
    public void onDeleteClick() {
        StickerView sticker = stickerRef.element;
        // Order matters: the sticker is destroyed first, then dropped from the collage's list so
        // it is not saved, then taken off the screen.
        sticker.destroySticker();
        if (activity.collageView != null) {
            activity.collageView.getStickerViews().remove(sticker);
        }
        ((RelativeLayout) activity._$_findCachedViewById(R.id.rlCollageContainer)).removeView(sticker);
        // currentSticker is cleared only when it points at this sticker, so deleting an unselected
        // sticker keeps the selection.
        if (activity.currentSticker == sticker) {
            activity.currentSticker = null;
        }
        // The adjust panel is hidden after every delete, even when another sticker stays selected.
        activity._$_findCachedViewById(R.id.rlAdjustSticker).setVisibility(View.GONE);
    }

    @Override
    public void onEdit(StickerView stickerView) {
        // The old sticker leaves edit mode only if it is a different one, so touching the same
        // sticker keeps it in edit.
        if (activity.currentSticker != null && activity.currentSticker != stickerView) {
            activity.currentSticker.setInEdit(false);
        }
        activity.currentSticker = stickerView;
        stickerView.setInEdit(true);
        // The opacity bar and its label both show the sticker's stored alpha progress, so the
        // panel matches the newly selected sticker.
        activity._$_findCachedViewById(R.id.rlAdjustSticker).setVisibility(View.VISIBLE);
        ((SeekBar) activity._$_findCachedViewById(R.id.sbStickerAlpha)).setProgress(stickerView.getAlphaProgress());
        ((TextView) activity._$_findCachedViewById(R.id.tvStickerOpacity)).setText(String.valueOf(stickerView.getAlphaProgress()));
    }

    @Override
    public void onTop(StickerView stickerView) {
        // remove returns true only if the sticker was listed, and re-adding puts it at the end,
        // where it is drawn over the rest. A sticker that is not listed is left out.
        if (activity.collageView != null && activity.collageView.getStickerViews().remove(stickerView)) {
            activity.collageView.addStickerView(stickerView);
        }
    }
}
