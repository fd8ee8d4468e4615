package effects.image.blur.core;

import android.graphics.Bitmap;

/**
 * Blurs on the CPU: three box blurs in each direction, which come close to a Gaussian of the given
 * radius (in pixels).
 */
public class BlurProcessor {

    /**
     * Blurs the bitmap and returns it; a bitmap that cannot be changed is copied first. A radius
     * below 1 returns the bitmap as it is.
     */
    public static Bitmap process(Bitmap bitmap, int radius) {
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        Bitmap result = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        blur(pixels, width, height, radius);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Blurs ARGB pixels in place. */
    public static void blur(int[] pixels, int width, int height, int radius) {
        int[] buffer = new int[pixels.length];
        for (int i = 0; i < 3; i++) {
            pass(pixels, buffer, height, width, width, 1, radius);
            pass(buffer, pixels, width, height, 1, width, radius);
        }
    }

    /** A sliding-window box blur along each line; pixels past the ends repeat the end pixel. */
    private static void pass(int[] src, int[] dst, int lines, int length, int lineStep, int step, int radius) {
        int div = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = src[start + Math.min(length - 1, Math.max(0, k)) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = (a / div) << 24 | (r / div) << 16 | (g / div) << 8 | (b / div);
                int out = src[start + Math.max(0, i - radius) * step];
                int in = src[start + Math.min(length - 1, i + radius + 1) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                b += (in & 0xFF) - (out & 0xFF);
            }
        }
    }
}
