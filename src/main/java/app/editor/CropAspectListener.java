/*
 * Reacts to crop aspect changes by passing the ratio to the editor's overlay and, for a free
 * aspect with a known rect, updating the editor's rect.
 */
package app.editor;

import android.graphics.RectF;

import com.dranebex.photoeditor.module.editor.EditorView;

import app.crop.core.callback.CropBoundsChangeListener;

public class CropAspectListener implements CropBoundsChangeListener {
    public final EditorView editorView;

    public CropAspectListener(EditorView editorView) {
        this.editorView = editorView;
    }

    @Override
    public void onCropAspectRatioChanged(float aspectRatio, boolean isFreeAspect, RectF cropRect) {
        editorView.overlayView.setTargetAspectRatio(aspectRatio);
        // A fixed ratio or a null rect stops here, after the overlay has already taken the new
        // ratio.
        if (!isFreeAspect || cropRect == null) {
            return;
        }
        editorView.updateRect(cropRect);
    }
}
