package app.photo.editor.module.gpu.effect;

import app.photo.editor.image.gpu.filter.FilterBase;

/**
 * Multiplies the photo by color (a warm tint unless set).
 */
public class ColorFilter extends FilterBase {
    public float[] color = {1f, 0.9f, 0.7f};

    @Override
    public void applyColor(float[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] *= color[c];
        }
    }
}
