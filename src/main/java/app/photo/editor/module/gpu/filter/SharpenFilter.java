package app.photo.editor.module.gpu.filter;

import app.photo.editor.image.gpu.filter.FilterBase;

/**
 * Sharpens by subtracting sharpness times the four neighbours from the centre pixel.
 */
public class SharpenFilter extends FilterBase {
    public float sharpness = 1f;

    @Override
    public void apply(int[] pixels, int width, int height) {
        float s = sharpness;
        convolve(pixels, width, height, new float[]{0f, -s, 0f, -s, 1f + 4f * s, -s, 0f, -s, 0f});
    }
}
