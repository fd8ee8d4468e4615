package app.photo.editor.image.gpu.filter;

/**
 * Lifts the dark tones: the brightness curve becomes luminance^(1 / (1 + shadows)), so 0 leaves
 * the photo as it is and 1 brightens shadows most while white stays white.
 */
public class ShadowFilter extends FilterBase {
    public float shadows = 0f;

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }

    @Override
    public void applyColor(float[] rgb) {
        float luminance = luminance(rgb);
        if (luminance <= 0f) {
            return;
        }
        float scale = (float) Math.pow(luminance, 1 / (1 + shadows)) / luminance;
        for (int c = 0; c < 3; c++) {
            rgb[c] *= scale;
        }
    }
}
