package app.photo.editor.image.gpu.filter;

/**
 * Adds brightness (-1..1, 0 leaves the photo as it is) to each colour channel.
 */
public class BrightnessFilter extends FilterBase {
    public float brightness = 0f;
    public int brightnessLocation;

    @Override
    public void applyColor(float[] rgb) {
        for (int c = 0; c < 3; c++) {
            rgb[c] += brightness;
        }
    }
}
