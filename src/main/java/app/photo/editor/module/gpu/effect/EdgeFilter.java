/*
 * Replaces each pixel with a grey whose level is the Sobel edge strength there, keeping the
 * pixel's alpha. The static sobel method does the measuring, and ClearFilter also uses it on its
 * own to find the lines it blackens.
 */
package app.photo.editor.module.gpu.effect;

import app.photo.editor.image.gpu.filter.FilterBase;

/**
 * Sobel edge detection: edges light up on black, as strongly as the brightness changes there.
 */
public class EdgeFilter extends FilterBase {

    @Override
    public void apply(int[] pixels, int width, int height) {
        float[] edges = sobel(pixels, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // The edge value goes into all three channels, so flat areas turn black and sharp
            // steps turn bright.
            pixels[i] = pack(pixels[i] >>> 24, edges[i], edges[i], edges[i]);
        }
    }

    /** The Sobel gradient length of the luminance (0..1 and beyond) at each pixel. */
    public static float[] sobel(int[] pixels, int width, int height) {
        // Each pixel's luminance is computed once up front, because every gradient reads nine
        // neighbours.
        float[] grey = new float[pixels.length];
        float[] rgb = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgb[0] = ((p >> 16) & 0xFF) / 255f;
            rgb[1] = ((p >> 8) & 0xFF) / 255f;
            rgb[2] = (p & 0xFF) / 255f;
            grey[i] = luminance(rgb);
        }
        float[] edges = new float[pixels.length];
        for (int y = 0; y < height; y++) {
            // Rows and columns past the border are replaced by the border itself, so edge pixels
            // need no special case; at x = 0, for example, left is 0 and right is 1.
            int up = Math.max(0, y - 1) * width;
            int row = y * width;
            int down = Math.min(height - 1, y + 1) * width;
            for (int x = 0; x < width; x++) {
                int left = Math.max(0, x - 1);
                int right = Math.min(width - 1, x + 1);
                // Right column minus left column, middle row counted twice; at a step from black
                // (left) to white (right), h = 1 + 2 + 1 = 4, so values can reach 4.
                float h = -grey[up + left] - 2f * grey[row + left] - grey[down + left]
                        + grey[up + right] + 2f * grey[row + right] + grey[down + right];
                // Same kernel turned on its side: the row below minus the row above, giving the
                // vertical change.
                float v = -grey[up + left] - 2f * grey[up + x] - grey[up + right]
                        + grey[down + left] + 2f * grey[down + x] + grey[down + right];
                edges[row + x] = (float) Math.sqrt(h * h + v * v);
            }
        }
        return edges;
    }
}
