/*
 * Stacks the crop image view and the overlay in one FrameLayout, both filling it, and styles both
 * from the same ucrop_UCropView attributes. Two listeners tie them together: a crop-bounds change
 * on the image sets the overlay's target aspect ratio, and a change of the overlay's frame passes
 * its rect to the image's setCropRect. Callers reach each child through the getters.
 */
package com.dranebex.photoeditor.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dranebex.photoeditor.R;
import com.dranebex.photoeditor.module.ucrop.GestureCropImageView;
import com.dranebex.photoeditor.module.ucrop.OverlayView;

/**
 * The crop screen's photo with its crop frame on top, joined as EditorView joins them: the photo's
 * ratio sets the frame, and a dragged frame sets the photo's crop rect.
 */
public class CropPhotoView extends FrameLayout {
    private final GestureCropImageView cropImageView;
    private final OverlayView overlayView;

    public CropPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cropImageView = new GestureCropImageView(context);
        overlayView = new OverlayView(context);
        addView(cropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added second, so the overlay draws above the photo and is offered touches before it.
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ucrop_UCropView);
        overlayView.processStyledAttributes(a);
        cropImageView.processStyledAttributes(a);
        // Recycled only after both children have read their styled values from it.
        a.recycle();
        cropImageView.setCropBoundsChangeListener((ratio, isFreeAspect, cropRect) -> overlayView.setTargetAspectRatio(ratio));
        overlayView.setOverlayViewChangeListener(cropImageView::setCropRect);
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }
}
