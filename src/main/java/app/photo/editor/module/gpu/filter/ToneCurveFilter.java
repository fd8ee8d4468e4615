package app.photo.editor.module.gpu.filter;

import app.photo.editor.image.gpu.filter.FilterBase;

/**
 * Preset "SUNNY": a tone curve per channel through (0, 0), (0.5, mid) and (1, 1) that lifts red,
 * lifts green a little and lowers blue, for a warm, bright look.
 */
public class ToneCurveFilter extends FilterBase {
    public float[] midTones = {0.62f, 0.56f, 0.45f};

    @Override
    public void applyColor(float[] rgb) {
        for (int c = 0; c < 3; c++) {
            float x = rgb[c];
            rgb[c] = x + 4f * (midTones[c] - 0.5f) * x * (1f - x);
        }
    }
}
