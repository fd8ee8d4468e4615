package app.photo.editor.module.gpu.filter;

import android.graphics.Bitmap;

import app.photo.editor.image.gpu.filter.FilterBase;

/**
 * Overlay presets: the texture, stretched over the photo, is blended in "overlay" mode (it darkens
 * the darks and lightens the lights in its own colour), as strongly as the texture is opaque.
 */
public class FilterBitmapOverlay extends FilterBase {
    public int[] texture;
    public int textureWidth;
    public int textureHeight;

    public void setBitmap(Bitmap bitmap) {
        textureWidth = bitmap.getWidth();
        textureHeight = bitmap.getHeight();
        texture = new int[textureWidth * textureHeight];
        bitmap.getPixels(texture, 0, textureWidth, 0, 0, textureWidth, textureHeight);
    }

    @Override
    public void apply(int[] pixels, int width, int height) {
        for (int y = 0; y < height; y++) {
            int row = y * textureHeight / height * textureWidth;
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int p = pixels[i];
                int o = texture[row + x * textureWidth / width];
                float alpha = (o >>> 24) / 255f;
                pixels[i] = pack(p >>> 24, blend((p >> 16) & 0xFF, (o >> 16) & 0xFF, alpha),
                        blend((p >> 8) & 0xFF, (o >> 8) & 0xFF, alpha), blend(p & 0xFF, o & 0xFF, alpha));
            }
        }
    }

    private static float blend(int base, int overlay, float alpha) {
        float b = base / 255f;
        float o = overlay / 255f;
        float blended = b < 0.5f ? 2f * b * o : 1f - 2f * (1f - b) * (1f - o);
        return b + (blended - b) * alpha;
    }
}
