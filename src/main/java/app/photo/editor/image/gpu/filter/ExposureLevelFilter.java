package app.photo.editor.image.gpu.filter;

/**
 * Photographic exposure in stops: each channel is multiplied by 2^exposure (0 leaves the photo as
 * it is).
 */
public class ExposureLevelFilter extends FilterBase {
    public float exposure = 0f;

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    @Override
    public void applyColor(float[] rgb) {
        float factor = (float) Math.pow(2, exposure);
        for (int c = 0; c < 3; c++) {
            rgb[c] *= factor;
        }
    }
}
