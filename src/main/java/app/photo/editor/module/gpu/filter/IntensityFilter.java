package app.photo.editor.module.gpu.filter;

import app.photo.editor.image.gpu.filter.FilterBase;

/**
 * Emboss: a 3x3 relief kernel whose strength is intensity (1 unless the slider sets it, which
 * gives 0..4).
 */
public class IntensityFilter extends FilterBase {
    public float intensity = 1f;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        float i = intensity;
        convolve(pixels, width, height, new float[]{-2f * i, -i, 0f, -i, 1f, i, 0f, i, 2f * i});
    }
}
