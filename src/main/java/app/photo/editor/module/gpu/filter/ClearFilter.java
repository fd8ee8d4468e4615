package app.photo.editor.module.gpu.filter;

import app.photo.editor.image.gpu.filter.FilterBase;
import app.photo.editor.module.gpu.effect.EdgeFilter;

/**
 * Preset "ART" (type 203): a cartoon look. Strong edges turn black and the colours are reduced to
 * quantizationLevels steps per channel.
 */
public class ClearFilter extends FilterBase {
    public float threshold = 0.2f;
    public float quantizationLevels = 10f;

    @Override
    public void apply(int[] pixels, int width, int height) {
        float[] edges = EdgeFilter.sobel(pixels, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            if (edges[i] > threshold) {
                pixels[i] = p & 0xFF000000;
            } else {
                pixels[i] = pack(p >>> 24, quantize((p >> 16) & 0xFF), quantize((p >> 8) & 0xFF), quantize(p & 0xFF));
            }
        }
    }

    private float quantize(int channel) {
        return (float) Math.floor(channel / 255f * quantizationLevels + 0.5f) / quantizationLevels;
    }
}
