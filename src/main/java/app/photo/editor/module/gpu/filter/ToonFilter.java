/*
 * Replaces each channel value c in 0..1 with 1 - c, so 0.2 becomes 0.8.
 */
package app.photo.editor.module.gpu.filter;

import app.photo.editor.image.gpu.filter.FilterBase;

/**
 * Preset "COLOR_INVERT" (type 303): the photo's negative.
 */
public class ToonFilter extends FilterBase {

    @Override
    public void applyColor(float[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] = 1f - rgb[c];
        }
    }
}
