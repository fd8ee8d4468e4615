package app.editor;

import android.graphics.RectF;

import com.dranebex.photoeditor.module.editor.EditorView;

import m.g.a.c.e;

public class CropRectListener implements e {
    public final EditorView editorView;

    public CropRectListener(EditorView editorView) {
        this.editorView = editorView;
    }

    @Override
    public void onCropRectUpdated(RectF cropRect) {
        editorView.cropImageView.setCropRect(cropRect);
    }
}
