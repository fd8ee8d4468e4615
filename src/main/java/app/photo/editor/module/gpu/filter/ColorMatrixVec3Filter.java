package app.photo.editor.module.gpu.filter;

import app.photo.editor.image.gpu.filter.FilterBase;

/**
 * Raises each channel by its part of vector: channel * (1 + vector[c]). The preset without a
 * slider value uses (1, 0, 0), which doubles the red.
 */
public class ColorMatrixVec3Filter extends FilterBase {
    public float[] vector = {1f, 0f, 0f};
    public int vectorLocation;

    @Override
    public void applyColor(float[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] *= 1f + vector[c];
        }
    }
}
