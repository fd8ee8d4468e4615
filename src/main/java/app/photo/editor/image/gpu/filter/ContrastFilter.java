package app.photo.editor.image.gpu.filter;

/**
 * Stretches each channel around mid grey by contrast (1 leaves the photo as it is; the preset
 * without a value uses 1.2).
 */
public class ContrastFilter extends FilterBase {
    public float contrast = 1.2f;
    public int contrastLocation;

    @Override
    public void applyColor(float[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] = (rgb[c] - 0.5f) * contrast + 0.5f;
        }
    }
}
