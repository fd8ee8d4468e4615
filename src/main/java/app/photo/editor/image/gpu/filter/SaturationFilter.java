package app.photo.editor.image.gpu.filter;

/**
 * Mixes each pixel between its grey (0) and its colour (1) and beyond; the preset without a value
 * uses 1.5.
 */
public class SaturationFilter extends FilterBase {
    public float saturation = 1.5f;
    public int saturationLocation;

    @Override
    public void applyColor(float[] rgb) {
        float grey = luminance(rgb);
        for (int c = 0; c < 3; c++) {
            rgb[c] = grey + (rgb[c] - grey) * saturation;
        }
    }
}
