/*
 * Rotates each pixel's chroma around the grey axis in YIQ space and leaves its luma unchanged.
 */
package app.photo.editor.image.gpu.filter;

/**
 * Turns the hue of each pixel by hue degrees, keeping its brightness (in YIQ space).
 */
public class HueRotationFilter extends FilterBase {
    public float hue = 0f;

    public void setHue(float hue) {
        this.hue = hue;
    }

    @Override
    public void applyColor(float[] rgb) {
        float y = 0.299f * rgb[0] + 0.587f * rgb[1] + 0.114f * rgb[2];
        float i = 0.595716f * rgb[0] - 0.274453f * rgb[1] - 0.321263f * rgb[2];
        float q = 0.211456f * rgb[0] - 0.522591f * rgb[1] + 0.311135f * rgb[2];
        // A hue of 0 or 360 gives a cos of 1 and a sin of 0, so i2 and q2 equal i and q and the
        // colour comes back almost unchanged.
        double angle = Math.toRadians(hue);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        float i2 = i * cos - q * sin;
        float q2 = i * sin + q * cos;
        rgb[0] = y + 0.9563f * i2 + 0.6210f * q2;
        rgb[1] = y - 0.2721f * i2 - 0.6474f * q2;
        rgb[2] = y - 1.1070f * i2 + 1.7046f * q2;
    }
}
