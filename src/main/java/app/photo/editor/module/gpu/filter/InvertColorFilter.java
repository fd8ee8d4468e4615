package app.photo.editor.module.gpu.filter;

import app.photo.editor.image.gpu.filter.HueRotationFilter;

/**
 * Preset "HUE" (type 302): turns every hue by 90 degrees.
 */
public class InvertColorFilter extends HueRotationFilter {

    public InvertColorFilter() {
        hue = 90f;
    }
}
