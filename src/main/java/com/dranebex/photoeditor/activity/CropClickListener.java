/*
 * Maps three action codes on the crop screen to closing it, toggling the crop overlay, or
 * confirming the edit. The activity's cropEnabled flag is the state shared between branches: the
 * toggle flips it, and the confirm branch reads it to choose between cropping and saving through
 * the crop view, or passing the unchanged photoPath straight to showCutout with true.
 */
package com.dranebex.photoeditor.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.widget.CropPhotoView;

import app.frame.CropResultCallback;

/**
 * Handles the crop screen's buttons. The target must be a CropImageActivity, and an unknown code
 * throws a NullPointerException.
 */
public final class CropClickListener implements View.OnClickListener {
    /**
     * Fixed branch selector: 0 closes the screen, 1 toggles cropping, 2 confirms, and anything
     * else reaches the default throw.
     */
    public final int action;
    public final Object target;

    public CropClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View it) {
        switch (this.action) {
            case 0:
                ((CropImageActivity) this.target).finish();
                return;
            case 1:
                // Toggles cropping. loadCrop runs on both branches before the overlay changes, and
                // cropEnabled is flipped last.
                if (((CropImageActivity) this.target).cropEnabled) {
                    CropImageActivity.loadCrop((CropImageActivity) this.target);
                    CropPhotoView cpvPhoto = (CropPhotoView) ((CropImageActivity) this.target)._$_findCachedViewById(R.id.cpvPhoto);
                    View overlayView = cpvPhoto.getOverlayView();
                    // GONE rather than INVISIBLE, so the hidden overlay takes no layout space
                    // while cropping is off.
                    overlayView.setVisibility(View.GONE);
                    ((ImageView) ((CropImageActivity) this.target)._$_findCachedViewById(R.id.ivDisableCrop)).setImageResource(R.drawable.crop_48x48);
                    ((CropImageActivity) this.target).cropEnabled = false;
                    return;
                }
                // Reached only when cropping is off, so this path shows the overlay and switches
                // the icon to the forbid drawable.
                CropImageActivity.loadCrop((CropImageActivity) this.target);
                CropPhotoView cpvPhoto = (CropPhotoView) ((CropImageActivity) this.target)._$_findCachedViewById(R.id.cpvPhoto);
                View overlayView = cpvPhoto.getOverlayView();
                overlayView.setVisibility(View.VISIBLE);
                ((ImageView) ((CropImageActivity) this.target)._$_findCachedViewById(R.id.ivDisableCrop)).setImageResource(R.drawable.ic_forbid);
                ((CropImageActivity) this.target).cropEnabled = true;
                return;
            case 2:
                // With cropping on, the progress bar is shown, then the image is cropped and saved
                // at quality 100 in outputFormat, with the result going to CropResultCallback.
                if (((CropImageActivity) this.target).cropEnabled) {
                    // Made visible before the crop starts; nothing in this listener hides it
                    // again.
                    ProgressBar pbCropLoading = (ProgressBar) ((CropImageActivity) this.target)._$_findCachedViewById(R.id.pbCropLoading);
                    pbCropLoading.setVisibility(View.VISIBLE);
                    CropPhotoView cpvPhoto2 = (CropPhotoView) ((CropImageActivity) this.target)._$_findCachedViewById(R.id.cpvPhoto);
                    // The callback is built around the activity, and the crop result is handed to
                    // it instead of being returned here.
                    cpvPhoto2.getCropImageView().cropAndSaveImage(((CropImageActivity) this.target).outputFormat, 100, new CropResultCallback((CropImageActivity) this.target));
                    return;
                }
                ((CropImageActivity) this.target).showCutout(true, ((CropImageActivity) this.target).photoPath);
                return;
            default:
                throw null;
        }
    }
}
