/*
 * Each output channel is the luminance weights scaled by 1.2, 1.0 or 0.8, so colours become a
 * brownish grey.
 */
package app.photo.editor.module.gpu.filter;

import app.photo.editor.image.gpu.filter.FilterBase;

/**
 * Sepia tone through a colour matrix.
 */
public class SepiaFilter extends FilterBase {

    @Override
    public void applyColor(float[] rgb) {
        // The inputs are copied first because rgb is overwritten in place; white becomes (1.2,
        // 1.0, 0.8).
        float r = rgb[0], g = rgb[1], b = rgb[2];
        rgb[0] = 0.3588f * r + 0.7044f * g + 0.1368f * b;
        rgb[1] = 0.2990f * r + 0.5870f * g + 0.1140f * b;
        rgb[2] = 0.2392f * r + 0.4696f * g + 0.0912f * b;
    }
}
