/*
 * Rounds each channel to the nearest multiple of 1/colorLevels.
 */
package app.photo.editor.module.gpu.filter;

import app.photo.editor.image.gpu.filter.FilterBase;

/**
 * Reduces each channel to colorLevels steps.
 */
public class PosterizeFilter extends FilterBase {
    public float colorLevels = 10f;

    @Override
    public void applyColor(float[] rgb) {
        for (int c = 0; c < 3; c++) {
            // Adding 0.5 before floor rounds to nearest: with 10 levels, 0.46 gives floor(5.1) /
            // 10 = 0.5.
            rgb[c] = (float) Math.floor(rgb[c] * colorLevels + 0.5f) / colorLevels;
        }
    }
}
