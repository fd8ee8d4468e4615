/*
 * Works pixel by pixel on the packed ARGB values, keeping each pixel's alpha and blending only its
 * colour channels.
 */
package app.photo.editor.module.gpu.filter;

import android.graphics.PointF;

import app.photo.editor.image.gpu.filter.FilterBase;

/**
 * Darkens towards the edges: from vignetteStart to vignetteEnd (distance from the centre, in
 * image fractions) the photo fades smoothly into vignetteColor, level times as strongly.
 */
public class VignetteFilter extends FilterBase {
    public PointF vignetteCenter = new PointF(0.5f, 0.5f);
    public float[] vignetteColor = {0f, 0f, 0f};
    public float vignetteStart = 0.3f;
    public float vignetteEnd = 0.75f;
    public float level = 1f;

    @Override
    public void apply(int[] pixels, int width, int height) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixel centres divided by width and height give distances in fractions of each
                // axis, so on a non-square photo the ring is an ellipse.
                float dx = (x + 0.5f) / width - vignetteCenter.x;
                float dy = (y + 0.5f) / height - vignetteCenter.y;
                // With the defaults, a distance of 0.525 gives t = 0.225 / 0.45 = 0.5, which
                // smoothstep keeps at 0.5, so the pixel moves halfway to vignetteColor.
                float t = ((float) Math.sqrt(dx * dx + dy * dy) - vignetteStart) / (vignetteEnd - vignetteStart);
                t = Math.max(0f, Math.min(1f, t));
                // Smoothstep, 3t² - 2t³, makes the fade start and end gently; a level above 1
                // pushes the colour past vignetteColor.
                float percent = t * t * (3f - 2f * t) * level;
                int i = y * width + x;
                int p = pixels[i];
                pixels[i] = pack(p >>> 24,
                        mix(((p >> 16) & 0xFF) / 255f, vignetteColor[0], percent),
                        mix(((p >> 8) & 0xFF) / 255f, vignetteColor[1], percent),
                        mix((p & 0xFF) / 255f, vignetteColor[2], percent));
            }
        }
    }

    /**
     * Linear blend: amount 0 gives from, 1 gives to.
     */
    private static float mix(float from, float to, float amount) {
        return from + (to - from) * amount;
    }
}
