/*
 * Holds a bitmap's pixels as a row-major ARGB int array, optionally with a same-sized mask, and
 * offers region statistics and in-place filters over them. The constructors or setBitmap fill
 * pixels, width and height, and setMask must run afterwards so the mask is built at those
 * dimensions. The median color, average color, brightness and median brightness samplers map a
 * Region through scaleWithin with the stored scale, then skip transparent pixels and, when a mask
 * is set, pixels whose mask alpha is zero; getContrast skips neither. applyShadow and applyBlur
 * rewrite pixels in place, and createBitmapByPixels turns the current array back into a Bitmap.
 */
package app.oldphoto;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;

import app.billing.ImageUtils;
import image.warp.GridCell;
import image.warp.Region;
import image.warp.Size2;

public class BitmapPixels {
    /**
     * Row-major ARGB values; the pixel at (x, y) sits at index y * width + x, and every method
     * indexes it that way.
     */
    public int[] pixels;
    public int height;
    public int offset;
    public int stride;
    public int width;
    /**
     * Factor the source bitmap was resized by in the two-argument constructor; the samplers pass
     * it to Region.scaleWithin.
     */
    public float scale = 1.0f;
    /**
     * Same layout and size as pixels once setMask has run; only each entry's alpha byte is read,
     * and zero alpha excludes that pixel from sampling.
     */
    public int[] mask;
    public boolean hasMask = false;
    public boolean flagged = false;

    public BitmapPixels(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    /**
     * Builds a new ARGB_8888 bitmap from the current array, so it reflects any shadow or blur
     * already applied.
     */
    public Bitmap createBitmapByPixels() {
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Channels are collected and sorted separately, so the returned red, green and blue medians
     * may come from three different pixels. Returns null when the scaled region has zero width or
     * height or when no pixel passes the alpha and mask tests.
     */
    public GridCell getMedianColor(Region region) {
        Region scaledRegion = region.scaleWithin(scale, width, height);
        Size2 regionSize = scaledRegion.size;

        if (regionSize.width == 0 || regionSize.height == 0) {
            return null;
        }

        ArrayList<Integer> reds = new ArrayList<>();
        ArrayList<Integer> greens = new ArrayList<>();
        ArrayList<Integer> blues = new ArrayList<>();

        for (int y = Math.round(scaledRegion.origin.posY); y < Math.round(scaledRegion.origin.posY) + Math.round(scaledRegion.size.height); y++) {
            for (int x = Math.round(scaledRegion.origin.posX); x < Math.round(scaledRegion.origin.posX) + Math.round(scaledRegion.size.width); x++) {
                int index = (y * width) + x;
                int alpha = 0xff & (pixels[index] >> 24);

                if (alpha != 0) {
                    if (!hasMask || (0xff & (mask[index] >> 24)) > 0) {
                        int red = 0xff & (pixels[index] >> 16);
                        int green = 0xff & (pixels[index] >> 8);
                        int blue = 0xff & (pixels[index]);

                        // Scales each channel by 255/alpha to undo alpha premultiplication, e.g.
                        // alpha 128 with red 64 gives 64 * 1.992 = 127.
                        float factor = (255f / ((float) alpha));
                        blues.add((int) (blue * factor));
                        greens.add((int) (green * factor));
                        reds.add((int) (red * factor));
                    }
                }
            }
        }

        Collections.sort(reds);
        Collections.sort(greens);
        Collections.sort(blues);

        if (reds.size() <= 0) return null;

        // Index size/2 picks the upper of the two middle values for an even count, e.g. 4 samples
        // use index 2.
        int medianIndex = (reds.size() / 2);
        int medianRed = reds.get(medianIndex);
        int medianGreen = greens.get(medianIndex);
        int medianBlue = blues.get(medianIndex);

        return new GridCell(medianRed, medianGreen, medianBlue);
    }

    /**
     * Pushes each channel away from threshold: c - (threshold - c) * strength * factor, so
     * channels below threshold darken and those above brighten. Example: c = 100, threshold = 200,
     * strength = 0.5, no mask gives 100 - 50 = 50. Fully transparent pixels are left untouched.
     */
    public void applyShadow(float strength, int threshold) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = (y * width) + x;
                int alpha = 0xff & (pixels[index] >> 24);

                if (alpha != 0) {
                    float factor = 1.0f;

                    if (hasMask) {
                        int maskAlpha = 0xff & (mask[index] >> 24);
                        // A mask alpha of zero leaves factor at 1.0, so only partly transparent
                        // mask pixels weaken the effect.
                        if (maskAlpha != 0) factor = ((float) maskAlpha) / 255.0f;
                    }
                    int red = (int) ((float) (0xff & (pixels[index] >> 16)) * (255f / ((float) alpha)));
                    int green = (int) ((float) (0xff & (pixels[index] >> 8)) * (255f / ((float) alpha)));
                    int blue = (int) ((float) (0xff & (pixels[index])) * (255f / ((float) alpha)));
                    blue = (int) ((float) blue - (((float) (threshold - blue) * strength) * factor));
                    green = (int) ((float) green - (((float) (threshold - green) * strength) * factor));
                    red = (int) ((float) red - ((float) (threshold - red) * strength) * factor);

                    // Results are clamped to 0..255 before being scaled back by alpha/255 and
                    // repacked with the original alpha.
                    if (blue > 0xff) blue = 0xff;
                    if (green > 0xff) green = 0xff;
                    if (red > 0xff) red = 0xff;

                    if (blue < 0) blue = 0;
                    if (green < 0) green = 0;
                    if (red < 0) red = 0;

                    red = (int) ((float) red * (((float) (alpha / 255.0f))));
                    green = (int) ((float) green * (((float) (alpha / 255.0f))));
                    blue = (int) ((float) blue * (((float) (alpha / 255.0f))));

                    pixels[index] = (alpha << 24) | (red << 16) | (green << 8) | (blue);
                }
            }
        }
    }

    /**
     * Blurs in place, so pixels already updated in a pass feed the averages of the pixels visited
     * after them; alternating forward and backward passes spreads that bias in both directions.
     */
    public void applyBlur(int level, int iterations) {
        int state = 0;

        // alternate the scan direction on every pass
        for (int i = 0; i < iterations; i++) {
            if (state == 0) {
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        blurPixel(x, y, level, state);
                    }
                }
                state = 1;
            } else {
                for (int y = height - 1; y >= 0; y--) {
                    for (int x = width - 1; x >= 0; x--) {
                        blurPixel(x, y, level, state);
                    }
                }
                state = 0;
            }
        }
    }

    /**
     * Averages all four ARGB channels over a vertical and a horizontal run of 2 * level samples
     * each, clipped to the image. State 1 samples y-level to y+level-1 (and the same for x); state
     * 0 samples y-level+1 to y+level. The centre pixel falls in both runs, so for level 2 away
     * from the edges i = 8 with the centre counted twice. With level 0 nothing is sampled, i
     * becomes 1 and the pixel is written as 0.
     */
    public void blurPixel(int x, int y, int level, int state) {
        int index = (y * width) + x, i = 0;
        int r = 0, g = 0, b = 0, a = 0;

        if (state == 1) {
            for (int cy = y - level; cy < y + level; cy++) {
                if (cy >= 0 && cy < height && x >= 0 && x < width) {
                    int ci = (cy * width) + x;
                    a += 0xff & (pixels[ci] >> 24);
                    r += 0xff & (pixels[ci] >> 16);
                    g += 0xff & (pixels[ci] >> 8);
                    b += 0xff & (pixels[ci]);
                    i++;
                }
            }

            for (int cx = x - level; cx < x + level; cx++) {
                if (cx >= 0 && cx < width && y >= 0 && y < height) {
                    int ci = (y * width) + cx;
                    a += 0xff & (pixels[ci] >> 24);
                    r += 0xff & (pixels[ci] >> 16);
                    g += 0xff & (pixels[ci] >> 8);
                    b += 0xff & (pixels[ci]);
                    i++;
                }
            }
        } else {
            for (int cy = y + level; cy > y - level; cy--) {
                if (cy >= 0 && cy < height && x >= 0 && x < width) {
                    int ci = (cy * width) + x;
                    a += 0xff & (pixels[ci] >> 24);
                    r += 0xff & (pixels[ci] >> 16);
                    g += 0xff & (pixels[ci] >> 8);
                    b += 0xff & (pixels[ci]);
                    i++;
                }
            }

            for (int cx = x + level; cx > x - level; cx--) {
                if (cx >= 0 && cx < width && y >= 0 && y < height) {
                    int ci = (y * width) + cx;
                    a += 0xff & (pixels[ci] >> 24);
                    r += 0xff & (pixels[ci] >> 16);
                    g += 0xff & (pixels[ci] >> 8);
                    b += 0xff & (pixels[ci]);
                    i++;
                }
            }
        }

        if (i == 0) i = 1;
        if (index < pixels.length) pixels[index] = (a / i << 24) | (r / i << 16) | (g / i << 8) | (b / i);
    }

    /**
     * Copies the bitmap with offset 0 and stride equal to width into a freshly allocated array,
     * replacing pixels, width and height; an existing mask is not resized.
     */
    public void setBitmap(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Unlike getMedianColor, the loop ends are clamped to width and height. Channel sums are
     * divided by the count of accepted pixels, and when none pass the divisor is forced to 1 so
     * the result is (0, 0, 0) instead of null.
     */
    public GridCell getAverageColor(Region region) {
        Region scaledRegion = region.scaleWithin(scale, width, height);
        Size2 size = scaledRegion.size;

        if (size.width == 0 || size.height == 0) {
            return null;
        }

        int counter = 0, avgRed = 0, avgGreen = 0, avgBlue = 0;
        for (int y = Math.round(scaledRegion.origin.posY); y < Math.min(height, Math.round(scaledRegion.origin.posY) + Math.round(scaledRegion.size.height)); y++) {
            for (int x = Math.round(scaledRegion.origin.posX); x < Math.min(width, Math.round(scaledRegion.origin.posX) + Math.round(scaledRegion.size.width)); x++) {
                int index = (y * width) + x;
                int alpha = 0xff & (pixels[index] >> 24);

                if (alpha != 0) {
                    if (!hasMask || (0xff & (mask[index] >> 24)) > 0) {
                        counter++;
                        float factor = 255f / ((float) alpha);
                        avgRed += (int) ((float) (0xff & (pixels[index] >> 16)) * factor);
                        avgGreen += (int) ((float) (0xff & (pixels[index] >> 8)) * factor);
                        avgBlue += (int) ((float) (0xff & (pixels[index])) * factor);
                    }
                }
            }
        }

        if (counter == 0) counter++;
        return new GridCell(avgRed / counter, avgGreen / counter, avgBlue / counter);
    }

    /**
     * Afterwards pixels and mask are null, so setBitmap is needed before any sampling or filter
     * call.
     */
    public void recycle() {
        this.pixels = null;
        this.mask = null;
        System.gc();
    }

    /**
     * A mask whose size differs from the current pixels is rescaled to width by height first;
     * passing null clears the mask and hasMask.
     */
    public void setMask(Bitmap mask) {
        this.mask = null;

        if (mask != null) {
            hasMask = true;
            Bitmap scaled = (mask.getWidth() != width || mask.getHeight() != height) ? ImageUtils.createScaleBitmap(mask, width, height) : mask;
            this.mask = new int[this.width * this.height];
            scaled.getPixels(this.mask, 0, width, 0, 0, width, height);
        } else hasMask = false;

        System.gc();
    }

    /**
     * Averages HSL-style lightness, (max + min) / 2 of the unpremultiplied channels. Returns -1
     * for a zero-size region.
     */
    public int getBrightness(Region region) {
        Region scaledRegion = region.scaleWithin(scale, width, height);
        Size2 size = scaledRegion.size;

        if (size.width == 0 || size.height == 0) {
            return -1;
        }

        int total = 0, clipped = 0;

        for (int y = Math.round(scaledRegion.origin.posY); y < Math.min(height, Math.round(scaledRegion.origin.posY) + Math.round(scaledRegion.size.height)); y++) {
            for (int x = Math.round(scaledRegion.origin.posX); x < Math.min(width, Math.round(scaledRegion.origin.posX) + Math.round(scaledRegion.size.width)); x++) {
                int index = (y * width) + x;
                int alpha = 0xff & (pixels[index] >> 24);

                if (alpha != 0) {
                    if (!hasMask || (0xff & (mask[index] >> 24)) > 0) {
                        float factor = 255f / ((float) alpha);
                        int red = (int) ((float) (0xff & (pixels[index] >> 16)) * factor);
                        int green = (int) ((float) (0xff & (pixels[index] >> 8)) * factor);
                        int blue = (int) ((float) (0xff & (pixels[index])) * factor);
                        int maxCol = Math.max(Math.max(red, green), blue);
                        int minCol = Math.min(Math.min(red, green), blue);
                        int halfCol = (maxCol + minCol) / 2;
                        if (alpha > 0) {
                            total += (halfCol);
                            clipped++;
                        }
                    }
                }
            }
        }

        // The divisor is the sample count plus one, so an empty region yields 0; two samples of
        // 100 and 200 give 300 / 3 = 100.
        clipped++;
        return total / clipped;
    }

    /**
     * Uses (r + g + b) / 3 per accepted pixel and returns the element at index size/2 of the
     * sorted list, 0 when nothing passes, or -1 for a zero-size region.
     */
    public int getMedianBrightness(Region region) {
        Region scaledRegion = region.scaleWithin(scale, width, height);
        Size2 size = scaledRegion.size;

        if (size.width == 0 || size.height == 0) {
            return -1;
        }

        ArrayList<Integer> brightnessSamples = new ArrayList<>();

        for (int y = Math.round(scaledRegion.origin.posY); y < Math.min(height, Math.round(scaledRegion.origin.posY) + Math.round(scaledRegion.size.height)); y++) {
            for (int x = Math.round(scaledRegion.origin.posX); x < Math.min(width, Math.round(scaledRegion.origin.posX) + Math.round(scaledRegion.size.width)); x++) {
                int index = (y * width) + x;
                int alpha = 0xff & (pixels[index] >> 24);

                if (alpha != 0) {
                    if (!hasMask || (0xff & (mask[index] >> 24)) > 0) {
                        float factor = 255f / ((float) alpha);
                        int blue = (int) ((float) (0xff & pixels[index]) * factor);
                        int green = (int) ((float) (0xff & (pixels[index] >> 8)) * factor);
                        int red = (int) ((float) (0xff & (pixels[index] >> 16)) * factor);

                        brightnessSamples.add((red + green + blue) / 3);
                    }
                }
            }
        }

        Collections.sort(brightnessSamples);

        if (brightnessSamples.size() > 0) {
            return brightnessSamples.get(brightnessSamples.size() / 2);
        } else {
            return 0;
        }
    }

    /**
     * Builds a 256-bin histogram of (r + g + b) / 3 over the region, reading raw channels without
     * the alpha or mask tests, and returns the highest qualifying level minus the lowest. If no
     * bin qualifies, both ends stay 0 and the result is 0.
     */
    public int getContrast(Region region) {
        Region scaledRegion = region.scaleWithin(scale, width, height);
        Size2 size = scaledRegion.size;

        if (size.width == 0 || size.height == 0) {
            return -1;
        }

        int brightnessBins[] = new int[256];
        // a brightness level counts only if it holds more than 0.1% of all pixels
        int check = (int) (((float) (this.height * this.width) * 0.001f));

        for (int y = Math.round(scaledRegion.origin.posY); y < Math.round(scaledRegion.origin.posY) + Math.round(scaledRegion.size.height); y++) {
            for (int x = Math.round(scaledRegion.origin.posX); x < Math.round(scaledRegion.origin.posX) + Math.round(scaledRegion.size.width); x++) {
                int index = (y * width) + x;
                int blue = 0xff & (pixels[index]);
                int green = 0xff & (pixels[index] >> 8);
                int red = 0xff & (pixels[index] >> 16);
                int brightness = (red + green + blue) / 3;
                brightnessBins[brightness]++;
            }
        }

        int lastLight = 0;

        for (int i = 0; i < 256; i++) {
            if (brightnessBins[i] > check) {
                lastLight = i;
                break;
            }
        }

        int lastDark = 0;

        for (int i = 255; i >= 0; i--) {
            if (brightnessBins[i] > check) {
                lastDark = i;
                break;
            }
        }

        return (lastDark - lastLight);
    }

    /**
     * Resizes the bitmap before copying, with truncated dimensions: 1000 x 750 at 0.5 becomes 500
     * x 375. The scale is kept for the samplers' scaleWithin calls.
     */
    public BitmapPixels(Bitmap bitmap, float scale) {
        this.scale = scale;
        int scaledWidth = (int) (bitmap.getWidth() * scale), scaledHeight = (int) (bitmap.getHeight() * scale);
        setBitmap(Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true));
    }

}
