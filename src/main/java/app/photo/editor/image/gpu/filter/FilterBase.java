package app.photo.editor.image.gpu.filter;

import android.graphics.Bitmap;

/**
 * A filter computed on the CPU. render gives a new ARGB_8888 bitmap; apply changes the pixels in
 * place and by default hands each pixel's colour (0..1) to applyColor, which leaves it as it is.
 * Filters read their values from their own fields when they render.
 */
public class FilterBase {

    /** The value is already in the filter's field, which render reads; there is no GL uniform. */
    public void setFloat(int location, float value) {
    }

    /** The vector is already in the filter's field, which render reads; there is no GL uniform. */
    public void setFloatVec3(int location, float[] value) {
    }

    public Bitmap render(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        apply(pixels, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    public void apply(int[] pixels, int width, int height) {
        float[] rgb = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgb[0] = ((p >> 16) & 0xFF) / 255f;
            rgb[1] = ((p >> 8) & 0xFF) / 255f;
            rgb[2] = (p & 0xFF) / 255f;
            applyColor(rgb);
            pixels[i] = pack(p >>> 24, rgb[0], rgb[1], rgb[2]);
        }
    }

    public void applyColor(float[] rgb) {
    }

    /** Packs an alpha (0..255) and a colour (0..1, clamped) into one ARGB pixel. */
    public static int pack(int alpha, float r, float g, float b) {
        return alpha << 24 | channel(r) << 16 | channel(g) << 8 | channel(b);
    }

    public static float luminance(float[] rgb) {
        return rgb[0] * 0.2125f + rgb[1] * 0.7154f + rgb[2] * 0.0721f;
    }

    /**
     * A 3x3 convolution of the colour channels (kernel row by row); edge pixels reuse their
     * nearest neighbours. Alpha is kept.
     */
    public static void convolve(int[] pixels, int width, int height, float[] kernel) {
        int[] source = pixels.clone();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float r = 0, g = 0, b = 0;
                for (int k = 0; k < 9; k++) {
                    int sx = Math.min(width - 1, Math.max(0, x + k % 3 - 1));
                    int sy = Math.min(height - 1, Math.max(0, y + k / 3 - 1));
                    int p = source[sy * width + sx];
                    r += kernel[k] * ((p >> 16) & 0xFF);
                    g += kernel[k] * ((p >> 8) & 0xFF);
                    b += kernel[k] * (p & 0xFF);
                }
                int i = y * width + x;
                pixels[i] = pack(source[i] >>> 24, r / 255f, g / 255f, b / 255f);
            }
        }
    }

    private static int channel(float v) {
        return Math.round(Math.max(0f, Math.min(1f, v)) * 255f);
    }
}
