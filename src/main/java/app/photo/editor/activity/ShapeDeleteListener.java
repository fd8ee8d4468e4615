/*
 * Runs after the user confirms deleting the selected cell's photo.
 */
package app.photo.editor.activity;

import com.dranebex.photoeditor.activity.CollagePhotoActivity;

import app.photo.editor.dialog.ConfirmDialog;

/**
 * The delete was confirmed: the selected cell's photo leaves the collage.
 */
public final class ShapeDeleteListener implements ConfirmDialog.OnConfirmListener {
    public final CollagePhotoActivity activity;

    public ShapeDeleteListener(CollagePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // Without a collage view there is nothing to delete.
        if (activity.collageView != null) {
            activity.collageView.deleteBitmap();
        }
        // The save badge is refreshed even when no view exists.
        activity.updateSaveVipBadge();
    }
}
