/*
 * Sets all three channels to the pixel's luminance, giving a grey of the same brightness.
 */
package app.photo.editor.module.gpu.filter;

import app.photo.editor.image.gpu.filter.FilterBase;

/**
 * Black and white by luminance.
 */
public class GrayscaleFilter extends FilterBase {

    @Override
    public void applyColor(float[] rgb) {
        float grey = luminance(rgb);
        rgb[0] = grey;
        rgb[1] = grey;
        rgb[2] = grey;
    }
}
