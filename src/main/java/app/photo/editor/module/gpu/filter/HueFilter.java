package app.photo.editor.module.gpu.filter;

import android.graphics.PointF;

/**
 * Preset "BLACK_RING": a vignette ring of the given colour around center, at strength level
 * (0.4 unless the slider sets it).
 */
public class HueFilter extends VignetteFilter {
    public int levelLocation;

    public HueFilter(PointF center, float[] color, float start, float end) {
        vignetteCenter = center;
        vignetteColor = color;
        vignetteStart = start;
        vignetteEnd = end;
        level = 0.4f;
    }
}
