/*
 * Forwards each crop rectangle the overlay reports to the editor's crop image view, keeping the
 * image's crop area in step with the overlay.
 */
package app.editor;

import android.graphics.RectF;

import com.dranebex.photoeditor.module.editor.EditorView;

import app.crop.core.callback.OverlayViewChangeListener;

public class CropRectListener implements OverlayViewChangeListener {
    public final EditorView editorView;

    public CropRectListener(EditorView editorView) {
        this.editorView = editorView;
    }

    @Override
    public void onCropRectUpdated(RectF cropRect) {
        editorView.cropImageView.setCropRect(cropRect);
    }
}
