package app.photo.editor.module.gpu.filter;

import app.photo.editor.image.gpu.filter.FilterBase;

/**
 * Preset "SWIRL" (type 205): twists the middle of the photo. exposure is the twist strength
 * (negative turns the other way); within radius of the centre (image fractions) the twist grows
 * towards the middle.
 */
public class ExposureFilter extends FilterBase {
    public float exposure = 1f;
    public int exposureLocation;
    public float radius = 0.5f;

    @Override
    public void apply(int[] pixels, int width, int height) {
        int[] source = pixels.clone();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float dx = (x + 0.5f) / width - 0.5f;
                float dy = (y + 0.5f) / height - 0.5f;
                float dist = (float) Math.sqrt(dx * dx + dy * dy);
                if (dist >= radius) {
                    continue;
                }
                float percent = (radius - dist) / radius;
                double theta = percent * percent * exposure * 8.0;
                float sin = (float) Math.sin(theta);
                float cos = (float) Math.cos(theta);
                int sx = (int) ((dx * cos - dy * sin + 0.5f) * width);
                int sy = (int) ((dx * sin + dy * cos + 0.5f) * height);
                sx = Math.min(width - 1, Math.max(0, sx));
                sy = Math.min(height - 1, Math.max(0, sy));
                pixels[y * width + x] = source[sy * width + sx];
            }
        }
    }
}
